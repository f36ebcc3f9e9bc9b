package de.tudarmstadt.linglit.linfw.basic.annotation;

/**
 * The value of a setting annotation: one scene of a play, named from its "[Header]" line.
 */
public class Setting {

    private final String name;

    public Setting(String name) {
        this.name = name;
    }

    public String name() {
        return name;
    }
}
