package de.tudarmstadt.linglit.linfw.basic.annotator;

import com.google.common.base.CharMatcher;

import de.tudarmstadt.linglit.linfw.basic.annotation.Setting;
import de.tudarmstadt.linglit.linfw.core.Producer;
import de.tudarmstadt.linglit.linfw.core.annotation.Annotation;
import de.tudarmstadt.linglit.linfw.core.annotator.AnnotatorExecutor;
import de.tudarmstadt.linglit.linfw.core.annotator.SerialAnnotator;
import de.tudarmstadt.linglit.linfw.core.layer.AppendableLayer;
import de.tudarmstadt.linglit.linfw.core.layer.LayerProvider;
import de.tudarmstadt.linglit.linfw.core.text.TextSpan;

@Producer(type=Setting.class)
public class SettingAnnotator extends SerialAnnotator<Setting>{

	public SettingAnnotator(AnnotatorExecutor executor) {
		super(executor, Setting.class);
	}
	
	private static final CharMatcher nameCharacters =
			CharMatcher.JAVA_LETTER_OR_DIGIT
				.or(CharMatcher.WHITESPACE)
				.or(CharMatcher.is('-'));
	
	@Override
	protected void process(CharSequence unprocessed, LayerProvider layerView, AppendableLayer<Setting> accu) {
		int start = 0;
		int end = -1;
		
		int old = -1;
		
		String text = unprocessed.toString();
		// A line break before the text lets a header on the first line be found too, at start -1.
		String lines = "\n" + text;
		
		String name = null;
		//Each setting starts with a line beginning with "[" and runs until the next such line; a
		//header without ']' ends at its line end
		while ((start = lines.indexOf("\n[", end + 1) - 1) > -2
				&& (end = Math.min(text.indexOf(']', start + 1) < 0 ? text.length() : text.indexOf(']', start + 1),
						text.indexOf('\n', start + 1))) > -1){
			if (name != null)
				accu.appendAnnotation(new Annotation<Setting>(TextSpan.between(text, old + 1, start), new Setting(name), Setting.class));
			// The body of a setting begins after the ']' that ended its header, or at the newline
			// that ended a header without one, so that its first role line still starts a line.
			old = text.charAt(end) == '\n' ? end - 1 : end;
			// The name is the header text up to ']' or the line end, upper-cased, keeping only
			// letters, digits, whitespace and hyphens.
			name = nameCharacters.retainFrom(text.substring(start + 2, end).trim().toUpperCase());
		}
		// The last setting runs to the end of the text. Text before the first header belongs to no
		// setting.
		if (name != null)
			accu.appendAnnotation(new Annotation<Setting>(TextSpan.between(text, old + 1, unprocessed.length() - 1), new Setting(name), Setting.class));
		
		accu.close();
	}
	
}
