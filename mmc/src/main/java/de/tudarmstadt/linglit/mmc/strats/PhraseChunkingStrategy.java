/*
 * Contract for chunking an array of strings into a PhraseTree, optionally guided by part-of-speech
 * tags, with failures raised as PhraseChunkingException.
 */
package de.tudarmstadt.linglit.mmc.strats;

import de.tudarmstadt.linglit.mmc.exception.PhraseChunkingException;

public interface PhraseChunkingStrategy {
    
    public PhraseTree chunk(String[] sentences) throws PhraseChunkingException;

    public PhraseTree chunk(String[] sentences, String[] pos) throws PhraseChunkingException;
}
