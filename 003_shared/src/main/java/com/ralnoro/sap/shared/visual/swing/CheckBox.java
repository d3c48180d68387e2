/*
 * A check box that can draw a partial state: while painting an enabled, partial box it marks its
 * model pressed and armed so the look and feel draws the pressed appearance, then restores the
 * model's own flags.
 */
package com.ralnoro.sap.shared.visual.swing;

import java.awt.Graphics;

import javax.swing.JCheckBox;

public class CheckBox extends JCheckBox
{
    boolean partial = false;

    public CheckBox()
    {
        setModel(new CheckBoxToggleButtonModel());
    }

    public CheckBox(String text)
    {
        super(text);
        setModel(new CheckBoxToggleButtonModel());
    }

    public void setPartial(boolean partial)
    {
        this.partial = partial;
    }
    
    public boolean getPartial()
    {
        return this.partial;
    }
    
    public void paint(Graphics g)
    {
        // The cast relies on the model installed by the constructors.
        CheckBoxToggleButtonModel m = (CheckBoxToggleButtonModel) getModel();
        
        if(isEnabled() && partial)
            m.tempPressedOn();
        
        super.paint(g);
        
        if(isEnabled() && partial)
            m.tempPressedOff();
    }
}
