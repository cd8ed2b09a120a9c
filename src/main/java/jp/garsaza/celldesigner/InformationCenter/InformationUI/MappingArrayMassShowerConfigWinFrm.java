/*
 * Modal editor for the colour scale and value range of the mapping shower. Kept values live in
 * fields, while pending edits live in the text fields and in the background colours of the three
 * swatch buttons. OK parses and checks the range and only then copies both into the kept fields.
 * Cancel, the close box and a successful OK all go through doClose, which clears the in-use flag
 * and hides the window.
 */
package jp.garsaza.celldesigner.InformationCenter.InformationUI;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Modal settings window of the shower: the max, mid and min colours and the max/min range.
 * setVisible(true) returns when the user closes it; OK keeps the edits, Cancel drops them.
 */
public class MappingArrayMassShowerConfigWinFrm extends JDialog
{
	/**
	 * Cleared on every close; its setter lets the caller mark the window as open.
	 */
	private boolean isWinBeenUsing = false;
	private Color colorMax = MappingArrayMassShowerMainWinFrm.colorDefaultMax;
	private Color colorMid = MappingArrayMassShowerMainWinFrm.colorDefaultMid;
	private Color colorMin = MappingArrayMassShowerMainWinFrm.colorDefaultMin;
	/**
	 * Kept range; it is 100 and 0 until OK or the setters change it.
	 */
	private double lMax = 100;
	private double lMin = 0;

	// 预览按钮, 背景色为尚未确定的颜色
	private final JButton jButtonMax = colorButton("Max color");
	private final JButton jButtonMid = colorButton("Mid color");
	private final JButton jButtonMin = colorButton("Min color");
	private final JTextField jTextMax = new JTextField();
	private final JTextField jTextMin = new JTextField();

	public MappingArrayMassShowerConfigWinFrm()
	{
		setTitle("Configure");
		setModal(true);
		// Closing from the title bar is routed to doClose below, so it behaves like Cancel.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		JPanel panel = new JPanel(new GridLayout(0, 2, 5, 5));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		setContentPane(panel);
		// add on the dialog goes to the content pane set above, filling the two-column grid row by
		// row with label and control pairs.
		add(new JLabel("Max value")); add(jTextMax);
		add(new JLabel("Min value")); add(jTextMin);
		add(new JLabel("Max value color")); add(jButtonMax);
		add(new JLabel("Mid value color")); add(jButtonMid);
		add(new JLabel("Min value color")); add(jButtonMin);
		JButton ok = new JButton("OK");
		ok.addActionListener(e -> doOK());
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(e -> doClose());
		add(ok); add(cancel);
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				doClose();
			}
		});
		setSize(340, 250);
		setLocation(350, 300);
	}

	private JButton colorButton(String title)
	{
		JButton b = new JButton(" ");
		b.addActionListener(e -> {
			// The chooser opens on the swatch's current colour; a cancelled chooser returns null
			// and leaves the swatch as it was.
			Color c = JColorChooser.showDialog(this, title, b.getBackground());
			if (c != null)
				b.setBackground(c);
		});
		return b;
	}

	/**
	 * Both values must be numbers and max greater than min; otherwise the window stays open.
	 */
	private void doOK()
	{
		double max, min;
		try
		{
			// Blank text fails parsing too, since the trimmed empty string is not a number.
			max = Double.parseDouble(jTextMax.getText().trim());
			min = Double.parseDouble(jTextMin.getText().trim());
		}
		catch (NumberFormatException e)
		{
			JOptionPane.showMessageDialog(this, "Max and Min must be numbers.", "Input error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Equal values are refused as well, for example max 50 and min 50.
		if (max <= min)
		{
			JOptionPane.showMessageDialog(this, "Max must be greater than Min.", "Input error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		lMax = max;
		lMin = min;
		// Pending swatch colours become kept only here.
		colorMax = jButtonMax.getBackground();
		colorMid = jButtonMid.getBackground();
		colorMin = jButtonMin.getBackground();
		doClose();
	}

	private void doClose()
	{
		setIsWinBeenUsing(false);
		setVisible(false);
	}

	/**
	 * Shows the kept colours and values in the window again.
	 */
	public void repaintPreviewColor()
	{
		// After Cancel the swatches and text still show the discarded edits until this runs;
		// values print in double form, for example 100.0.
		jButtonMax.setBackground(colorMax);
		jButtonMid.setBackground(colorMid);
		jButtonMin.setBackground(colorMin);
		jTextMax.setText("" + lMax);
		jTextMin.setText("" + lMin);
	}

	public boolean IsWinBeenUsing() { return isWinBeenUsing; }
	public void setIsWinBeenUsing(boolean b) { isWinBeenUsing = b; }
	public Color getMaxValueColor() { return colorMax; }
	/**
	 * Null colours are ignored, keeping the previous colour.
	 */
	public void setMaxValueColor(Color c) { if (c != null) colorMax = c; }
	public Color getMidValueColor() { return colorMid; }
	public void setMidValueColor(Color c) { if (c != null) colorMid = c; }
	public Color getMinValueColor() { return colorMin; }
	public void setMinValueColor(Color c) { if (c != null) colorMin = c; }
	public double getMaxValue() { return lMax; }
	public void setMaxValue(double val) { lMax = val; }
	public double getMinValue() { return lMin; }
	public void setMinValue(double val) { lMin = val; }
}
