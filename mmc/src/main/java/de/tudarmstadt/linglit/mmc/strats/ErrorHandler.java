/*
 * Contract for correcting a text string and returning the corrected version.
 */
package de.tudarmstadt.linglit.mmc.strats;

public interface ErrorHandler {
    
    public String handle(String text);
    
}
