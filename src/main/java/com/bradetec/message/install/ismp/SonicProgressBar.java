package com.bradetec.message.install.ismp;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.SystemColor;

/**
 * Progress bar that draws its level as a filled bar with a centered
 * percentage label.
 */
public class SonicProgressBar
    extends SonicProgressBarPanel
{
    /**
     * Preferred width in pixels; the minimum width is 0, so layouts may shrink the bar.
     */
    private  int PROGRESS_WIDTH;
    private Color progressColor;
    
    private Color backgroundColor;
    private final Insets border = new Insets(2, 2, 2, 2);
    private final int textPadding = 1;

    // fields
    private int level;
    private Dimension minSize;

    public SonicProgressBar() {
	super();
	PROGRESS_WIDTH = 350;
	// Default colors; the fill color is also used for the text over the unfilled part.
	progressColor = new Color(199,1,63);
	backgroundColor = SystemColor.activeCaptionText;
	level = 0;
    }

    public Dimension getMinimumSize() {
	return new Dimension(0,getPreferredSize().height);
    }

    public Dimension getPreferredSize() {
        Font font = getFont();
        Component c = getParent();
        // With no font of its own, the bar uses the nearest ancestor's font; if none has one the
        // preferred size is 0 by 0.
        while ( font == null && c != null) {
            font = c.getFont();
            c = c.getParent();
         }

        if( font == null )
            return new Dimension(0,0);

        FontMetrics fm = this.getFontMetrics( font );
        int height = fm.getHeight();

        // Height is one text line plus the 2-pixel top and bottom borders and 2 more pixels, e.g.
        // a 15-pixel font line gives 21.
        return new Dimension(PROGRESS_WIDTH,
			     height + border.top + border.bottom + 2);

    }

    public int getProgress() {
	return level;
    }

    public synchronized void paint(Graphics g) {
	super.paint(g);
	Dimension d = getSize();

	int x = border.left;
	int y = border.top;
	int width = d.width - border.left - border.right;
	int height= d.height- border.top - border.bottom;

	// Fill width in pixels, e.g. level 40 in a 346-pixel inner width gives 138.
	int n = (int) (level /100.0f * width);

	g.setColor(backgroundColor);
	g.fillRect(x,y,width,height);
	g.setColor(progressColor);
	g.fillRect(x,y,n,height);

	g.setColor(progressColor);
	String s = level + "%";
	FontMetrics fm = g.getFontMetrics();
	int sw = fm.stringWidth(s);
	int tx = d.width / 2 - sw/2;
	int ty = y + fm.getAscent() +
		 ( height - fm.getAscent() ) / 2 - 1;

	// draw the label in the background color over the filled part
	// and in the progress color over the unfilled part
	g.setClip(border.left,border.top,n+border.left,height);
	g.setColor(backgroundColor);
	g.drawString(s,tx,ty);

	// The second clip covers the unfilled part, so each half of the label contrasts with what lies
	// behind it.
	g.setClip(n+border.left,border.top,width-n,height);
	g.setColor(progressColor);
	g.drawString(s,tx,ty);
    }

    public void setProgress(int nProgress) {
	// An unchanged value skips the repaint; otherwise the value is clamped, so 150 shows as 100
	// and -5 as 0.
	if (nProgress != level) {
	    // limit progress to [0,100]
	    level = Math.max(0,Math.min(nProgress,100));
	    repaint();
	}
    }

    // overriding alters default behavior of filling whole progress
    // each time even for a minor progress update
    public void update(Graphics g) {
	// Drawing over the old frame without first clearing it avoids flicker, which works because
	// paint refills the whole bar.
	paint(g);
    }
}
