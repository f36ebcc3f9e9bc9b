/*
 * Turns a register annotation into seven read-only text panes, one for each constant taken from
 * Dimensions, in order from first to seventh. Each pane shows the register's score for that
 * constant as a decimal string. Each pane is labelled with a fixed dimension title and shares the
 * same note icon. No layer-wide view is produced, and type() reports Register as the value type
 * this visualizer handles.
 */
package de.tudarmstadt.linglit.linfw.gui.visualization;

import de.tudarmstadt.linglit.linfw.app.gui.visualization.LayerVisualization;
import de.tudarmstadt.linglit.linfw.app.gui.visualization.Visualization;
import de.tudarmstadt.linglit.linfw.app.gui.visualization.Visualizer;
import de.tudarmstadt.linglit.linfw.core.annotation.Annotation;
import de.tudarmstadt.linglit.linfw.register.biber.Dimensions;
import de.tudarmstadt.linglit.linfw.register.biber.Register;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JTextPane;

public class RegisterVisualizer implements Visualizer<Register> {

	@Override
	public List<Visualization> visualize(Annotation<? extends Register> annotation) {
		// A new list and new panes are built on every call, so no Swing component is shared
		// between calls.
		List<Visualization> result = new ArrayList<Visualization>();
		JTextPane dim1Field = new JTextPane();
		dim1Field.setContentType("text");
		// Read-only so the user cannot change the displayed score.
		dim1Field.setEditable(false);
		// String.valueOf(double) prints -3.25 as "-3.25", but values below 0.001 or of 10 million
		// and above appear in scientific notation, such as "1.0E-4".
		dim1Field.setText(String.valueOf(annotation.value().score(Dimensions.involved)));
		// The icon path is relative, so it is resolved against the working directory of the
		// running process.
		result.add(new Visualization("1st Dimension: Involved vs. Informational", new ImageIcon("icons/note.png"),
				dim1Field));
		JTextPane dim2Field = new JTextPane();
		dim2Field.setContentType("text");
		dim2Field.setEditable(false);
		dim2Field.setText(String.valueOf(annotation.value().score(Dimensions.narrative)));
		result.add(new Visualization("2nd Dimension: Narrative vs. Non-Narrative", new ImageIcon("icons/note.png"),
				dim2Field));
		JTextPane dim3Field = new JTextPane();
		dim3Field.setContentType("text");
		dim3Field.setEditable(false);
		dim3Field.setText(String.valueOf(annotation.value().score(Dimensions.explicit)));
		result.add(new Visualization("3rd Dimension: Explicit vs. Situation-Dependent", new ImageIcon("icons/note.png"),
				dim3Field));
		JTextPane dim4Field = new JTextPane();
		dim4Field.setContentType("text");
		dim4Field.setEditable(false);
		dim4Field.setText(String.valueOf(annotation.value().score(Dimensions.overt)));
		result.add(new Visualization("4th Dimension: Overt vs. Persuative", new ImageIcon("icons/note.png"),
				dim4Field));
		JTextPane dim5Field = new JTextPane();
		dim5Field.setContentType("text");
		dim5Field.setEditable(false);
		dim5Field.setText(String.valueOf(annotation.value().score(Dimensions.abstraction)));
		result.add(new Visualization("5th Dimension: Abstract vs. Non-Abstract", new ImageIcon("icons/note.png"),
				dim5Field));
		JTextPane dim6Field = new JTextPane();
		dim6Field.setContentType("text");
		dim6Field.setEditable(false);
		dim6Field.setText(String.valueOf(annotation.value().score(Dimensions.online)));
		result.add(new Visualization("6th Dimension: On-Line Information Elaboration", new ImageIcon("icons/note.png"),
				dim6Field));
		JTextPane dim7Field = new JTextPane();
		dim7Field.setContentType("text");
		dim7Field.setEditable(false);
		dim7Field.setText(String.valueOf(annotation.value().score(Dimensions.academic)));
		result.add(new Visualization("7th Dimension: Academic hedging", new ImageIcon("icons/note.png"),
				dim7Field));
		return result;
	}

	@Override
	public LayerVisualization visualizeLayer() {
		// Register annotations get no view of their own at layer level.
		return LayerVisualization.EMPTY;
	}

	@Override
	public Class<Register> type() {
		return Register.class;
	}

}
