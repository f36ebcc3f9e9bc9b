package de.tudarmstadt.linglit.linfw.basic.annotation;

/**
 * The value of a statement annotation: what one role says in one setting.
 */
public class Statement {

    private final String role;
    private final Setting setting;

    public Statement(String role, Setting setting) {
        this.role = role;
        this.setting = setting;
    }

    public String role() {
        return role;
    }

    public Setting setting() {
        return setting;
    }
}
