/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.workspace;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;
import javax.swing.text.PlainDocument;

/**
 * The studio's text field: it can limit the number of characters it takes.
 */
public class WATextField extends JTextField {

    private int m_iBehavior;

    private int m_iMaxCharacters;

    public WATextField() {
        this(0);
    }

    public WATextField(int iColumns) {
        super(iColumns);
        ((PlainDocument)getDocument()).setDocumentFilter(new cLengthFilter());
    }

    /** The field's behavior code; the stand-in only keeps it. */
    public void setBehavior(int iBehavior) {
        m_iBehavior = iBehavior;
    }

    /** At most that many characters are taken; 0 means no limit. */
    public void setMaxCharacters(int iMax) {
        m_iMaxCharacters = iMax;
    }

    private class cLengthFilter extends DocumentFilter {

        private String cut(FilterBypass fb, int iRemoved, String sText) {
            if (m_iMaxCharacters <= 0 || sText == null)
                return sText;
            int iRoom = m_iMaxCharacters - (fb.getDocument().getLength() - iRemoved);
            return sText.length() <= iRoom ? sText : sText.substring(0, Math.max(0, iRoom));
        }

        public void insertString(FilterBypass fb, int iOffset, String sText, AttributeSet attr)
                throws BadLocationException {
            super.insertString(fb, iOffset, cut(fb, 0, sText), attr);
        }

        public void replace(FilterBypass fb, int iOffset, int iLength, String sText, AttributeSet attrs)
                throws BadLocationException {
            super.replace(fb, iOffset, iLength, cut(fb, iLength, sText), attrs);
        }
    }
}
