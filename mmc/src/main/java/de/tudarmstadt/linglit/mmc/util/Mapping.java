package de.tudarmstadt.linglit.mmc.util;

/**
 * One entry of a mapping file: direction ("fromUIMA" or "toUIMA"), the names mapped from and to,
 * and an optional subtype (null when absent).
 */
public class Mapping {

	public final String direction;
	public final String from;
	public final String to;
	public final String subtype;

	public Mapping(String direction, String from, String to, String subtype) {
		this.direction = direction;
		this.from = from;
		this.to = to;
		this.subtype = subtype;
	}
}
