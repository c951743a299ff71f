/*
 * Stand-in for ice.htmlbrowser.Browser (an HTML browser component, not available here): it hands
 * the HTML to the JDK's own HTML view, shown inside this AWT component.
 */
package ice.htmlbrowser;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Panel;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

public class Browser extends Panel {

    private final JEditorPane view = new JEditorPane("text/html", "");
    private final StringBuffer html = new StringBuffer();

    public Browser() {
        super(new BorderLayout());
        view.setEditable(false);
        add(new JScrollPane(view), BorderLayout.CENTER);
    }

    public void setProportionalFont(Font font) {
        view.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
        view.setFont(font);
    }

    public void htmlClear() {
        html.setLength(0);
        view.setText("");
    }

    public void htmlAppend(String text) {
        html.append(text);
        view.setText(html.toString());
        view.setCaretPosition(0);
    }
}
