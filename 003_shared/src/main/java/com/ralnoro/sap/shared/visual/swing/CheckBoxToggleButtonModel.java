/*
 * A toggle model whose tempPressedOn saves the armed and pressed flags and forces both on in
 * stateMask, and tempPressedOff restores them. Each On call must be followed by one Off call.
 */
package com.ralnoro.sap.shared.visual.swing;

import javax.swing.JToggleButton;

class CheckBoxToggleButtonModel extends JToggleButton.ToggleButtonModel
{
    boolean m_bArmed;
    boolean m_bPressed;

    public void tempPressedOn()
    {
        m_bArmed = isArmed();
        m_bPressed = isPressed();
        stateMask |= PRESSED;
        stateMask |= ARMED;
    }

    public void tempPressedOff()
    {
        if (m_bArmed)
            stateMask |= ARMED;
        else
            stateMask &= (~ARMED);

        if (m_bPressed)
            stateMask |= PRESSED;
        else
            stateMask &= (~PRESSED);
    }
}
