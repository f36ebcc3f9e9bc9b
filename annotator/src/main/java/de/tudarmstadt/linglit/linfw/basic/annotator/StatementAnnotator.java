/*
 * For each Setting annotation, finds role lines (uppercase letters at a line start, up to the
 * line's last colon). The text after each colon, up to the next role line or blank line, becomes a
 * Statement tagged with the role and the setting. Parenthesised parts are left out, so one
 * statement may cover several spans. Indices found in the setting's covered text are shifted by
 * the setting's start to give positions in the whole text.
 */
package de.tudarmstadt.linglit.linfw.basic.annotator;

import de.tudarmstadt.linglit.linfw.basic.annotation.Setting;
import de.tudarmstadt.linglit.linfw.basic.annotation.Statement;
import de.tudarmstadt.linglit.linfw.core.Consumer;
import de.tudarmstadt.linglit.linfw.core.Producer;
import de.tudarmstadt.linglit.linfw.core.annotation.Annotation;
import de.tudarmstadt.linglit.linfw.core.annotator.AnnotatorExecutor;
import de.tudarmstadt.linglit.linfw.core.annotator.ParallelAnnotator;
import de.tudarmstadt.linglit.linfw.core.layer.LayerProvider;
import de.tudarmstadt.linglit.linfw.core.layer.WritableLayer;
import de.tudarmstadt.linglit.linfw.core.text.MultiTextSpan;
import de.tudarmstadt.linglit.linfw.core.text.TextArea;
import de.tudarmstadt.linglit.linfw.core.text.TextSpan;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Producer(type=Statement.class)
@Consumer(types={Setting.class})
public class StatementAnnotator extends ParallelAnnotator<Statement, Setting>{
	
	public StatementAnnotator(AnnotatorExecutor executor) {
		super(Setting.class, executor, Statement.class);
	}
	
	//Matches a role name at the start of a line, up to the last colon on that line
	private static final Pattern rolePattern = Pattern.compile("\n[A-Z]+.*:");
	// A statement ends at the next role line or at a line holding only whitespace.
	private static final Pattern roleEndPattern = Pattern.compile("\n[A-Z]+.*:|\n\\s*\n");
	
	@Override
	protected void process(CharSequence unprocessed, LayerProvider layerView,
			Annotation<Setting> settingAnno, WritableLayer<Statement> accu) {
		
		int offset = settingAnno.area().closure().start();
		CharSequence text = settingAnno.area().coveredText();
		
		Matcher m = rolePattern.matcher(text);
		
		int start, end;
		
		Matcher endMatcher;
		int statementEnd;
		
		List<TextSpan> statements;
		
		int s, e;
		
		boolean bracket;
		char c;
		
		String role;
		
		while (m.find()){
			start = m.start();
			end = m.end();
			role = text.subSequence(start + 1, end - 1).toString();
			// Removes bracketed uppercase tags, so "HAMLET [A]" becomes the role "HAMLET" after
			// trimming.
			role = role.replaceAll("\\[[A-Z]+\\]", "");
			role = role.trim();
			
			endMatcher = roleEndPattern.matcher(text);
			// Searching from start + 1 skips the newline of the current role line, which would
			// otherwise match at once.
			if (endMatcher.find(start + 1)){
				statementEnd = endMatcher.start();
				s = -1;
				e = -1;
				
				bracket = false;
				statements = new ArrayList<>();
				
				// s and e track the first and last non-whitespace characters of the current run; a
				// "(" closes the run, and text up to ")" is skipped. For " To be (aside) or not"
				// this yields the spans "To be" and "or not".
				for (int i = end; i < statementEnd; i++){
					c = text.charAt(i);
					if (c == ')'){
						bracket = false;
						continue;
					}
					
					if (bracket){
						//Ignore brackets
						continue;
					}
					
					if (Character.isWhitespace(c)){
						if (e == -1)
							s = i + 1;
					} else {
						if (c == '('){
							if (s > -1 && e > -1){
								if (!bracket){
									statements.add(TextSpan.between(unprocessed, offset + s, offset + e));
									s = -1;
									e = -1;
								}
							}
							bracket = true;
						} else {
							if (!bracket){
								if (s == -1)
									s = i;
								e = i;
							}
						}
					}
					
				}
				if (s > -1 && e > -1 && !bracket){
					statements.add(TextSpan.between(unprocessed, offset + s, offset + e));
				}
				
				// A role whose text is empty or wholly in parentheses yields no statement.
				if (statements.size() == 0)
					continue;
				
				TextArea area = (statements.size() == 1) ? statements.get(0) : new MultiTextSpan(statements);
				
				accu.write(new Annotation<Statement>(area, new Statement(role, settingAnno.value()), Statement.class));
			}
		}
	}

}
