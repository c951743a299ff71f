/*
 * An installer panel that shows HTML text. In a GUI it renders the text in an embedded Browser,
 * and in console mode it pages a plain-text version. createComponentUI creates the Browser, and
 * addNotify then sets its font and content once, when the component joins a displayed hierarchy.
 * The content wraps the text in a page whose background and text colors come from this component
 * or its nearest ancestor that has one. setText refreshes the Browser only after it exists; text
 * set earlier is applied at addNotify.
 */
package com.bradetec.message.install.ismp;

import com.installshield.util.MD5;
import com.installshield.util.TTYDisplay;
import com.installshield.wizardx.ui.AbstractUIComponent;
import com.installshield.wizardx.ui.ConsoleUIComponent;

import ice.htmlbrowser.Browser;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;

public class SonicHTMLDisplayComponent
	extends AbstractUIComponent
	implements ConsoleUIComponent {
	private String text;
	private Browser browser = null;
	/**
	 * Stays true until addNotify has set up the Browser, so later re-adds don't reset its font and
	 * content.
	 */
	private boolean browserPending = true;
	private Color foreground = null;
	private Color background = null;
	private boolean showBorder = false;
	private int displayType;

	public SonicHTMLDisplayComponent() {
		this("");
	}

	public SonicHTMLDisplayComponent(String text) {
		this(text, false);
	}

	public SonicHTMLDisplayComponent(String text, boolean UNIX_LINE_BREAKS) {
		// Null text is rejected both here and in setText, so getText and setBrowserText never see
		// null.
		if (text == null) {
			throw new IllegalArgumentException("Text value cannot be null ");
		}
		this.text = text;
	}

	public void addNotify() {
		super.addNotify();
		// The Browser exists only after createComponentUI. If that has not run yet, the flag stays
		// true and a later addNotify does the setup.
		if (browser != null && browserPending) {
			initializeBrowser();
			browserPending = false;
		}
	}

	/* (non-Javadoc)
	 * @see com.installshield.wizardx.ui.ConsoleUIComponent#consoleInteraction()
	 */
	public void consoleInteraction() {
		getTTYDisplay();

		// The text is converted from HTML to plain text and paged at a width of 60 columns.
		TTYDisplay.setConsoleWidth(60);
		TTYDisplay.showNewline();
		TTYDisplay.pageText(Statics.htmlToPlain(this.text));
	}

	public void createComponentUI() {
		createDisplayArea();
	}

	private void createDisplayArea() {
		removeAll();
		browser = new Browser();
		add(browser);
	}

	private Color findBackground() {
		Color background = getBackground();
		Component cmp = getParent();
		// Walks up the parent chain until some component reports a color.
		while (background == null && cmp != null) {
			background = cmp.getBackground();
			cmp = cmp.getParent();
		}

		// A found color is remembered, so a later lookup that finds none reuses it; white is only
		// the last resort.
		if (background != null) {
			this.background = background;
		}
		else {
			if (this.background != null) {
				background = this.background;
			}
			else {
				background = Color.white;
			}
		}

		return background;
	}

	private Font findFont() {
		Font font = getFont();
		Component cmp = getParent();
		while (font == null && cmp != null) {
			font = cmp.getFont();
			cmp = cmp.getParent();
		}

		// Returns null when no component in the chain has a font; initializeBrowser then leaves
		// the Browser's own font in place.
		return font;
	}

	private Color findForeground() {
		Color foreground = getForeground();
		Component cmp = getParent();
		while (foreground == null && cmp != null) {
			foreground = cmp.getForeground();
			cmp = cmp.getParent();
		}

		if (foreground != null) {
			this.foreground = foreground;
		}
		else {
			if (this.foreground != null) {
				foreground = this.foreground;
			}
			else {
				foreground = Color.black;
			}
		}

		return foreground;
	}

	private String format(Color color) {
		// The byte cast keeps the low 8 bits, which is all a 0–255 channel needs. For example,
		// channels 255, 128, 0 give "#" followed by the hex pairs ff, 80, 00.
		byte[] bytes =
			new byte[] {
				(byte) color.getRed(),
				(byte) color.getGreen(),
				(byte) color.getBlue()};

		StringBuffer sb = new StringBuffer("#");
		sb.append(MD5.toHex(bytes));

		return sb.toString();
	}

	public int getDisplayType() {
		return this.displayType;
	}

	public Insets getInsets() {
		if (showBorder) {
			// Two pixels per side, matching the two-line border that paint draws.
			return new Insets(2, 2, 2, 2);
		}
		return super.getInsets();
	}

	public String getText() {
		return text;
	}

	private void initializeBrowser() {
		Font font = findFont();
		if (font != null) {
			browser.setProportionalFont(font);
		}

		setBrowserText();
	}

	public void paint(Graphics g) {
		if (showBorder) {
			Dimension size = getSize();

			// top-left 
			g.setColor(Color.gray);
			g.drawLine(0, 0, size.width - 1, 0);
			g.drawLine(0, 0, 0, size.height - 1);

			g.setColor(Color.black);
			g.drawLine(1, 1, size.width - 2, 1);
			g.drawLine(1, 1, 1, size.height - 2);

			// Light gray inner and white outer lines on the bottom and right, against gray and
			// black on the top and left, give a sunken bevel.
			g.setColor(Color.lightGray);
			g.drawLine(1, size.height - 2, size.width - 2, size.height - 2);
			g.drawLine(size.width - 2, 1, size.width - 2, size.height - 2);

			g.setColor(Color.white);
			g.drawLine(0, size.height - 1, size.width, size.height - 1);
			g.drawLine(size.width - 1, 0, size.width - 1, size.height - 1);
		}
	}

	private void setBrowserText() {
		// Clearing first keeps repeated calls from appending a second page after the first.
		browser.htmlClear();

		StringBuffer sb = new StringBuffer();
		sb.append("<html><body bgcolor=\"");
		sb.append(format(findBackground()));
		sb.append("\"><font color=\"");
		sb.append(format(findForeground()));
		sb.append("\">");
		sb.append(getText());
		sb.append("</font></body></html>");
		browser.htmlAppend(sb.toString());
	}

	public void setShowBorder(boolean showBorder) {
		this.showBorder = showBorder;
	}

	public void setSize(int width, int height) {
		setSize(new Dimension(width, height));
	}

	public void setSize(java.awt.Dimension dim) {
		browser.setSize(dim);
		browser.invalidate();
	}

	public void setText(String text) {
		if (text == null) {
			throw new IllegalArgumentException("text cannot be null");
		}

		this.text = text;

		// Before createComponentUI the Browser is null; the new text is then applied by
		// initializeBrowser during addNotify.
		if (browser != null) {
			setBrowserText();

		}
	}
}
