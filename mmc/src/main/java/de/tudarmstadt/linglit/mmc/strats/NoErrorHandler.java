/*
 * Error handler that leaves the text unchanged, returning the same string.
 */
package de.tudarmstadt.linglit.mmc.strats;

public class NoErrorHandler implements ErrorHandler {

    @Override
    public String handle(String text) {
        return text;
    }

}
