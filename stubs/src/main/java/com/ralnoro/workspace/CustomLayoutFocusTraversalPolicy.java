/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.workspace;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.LayoutFocusTraversalPolicy;

/**
 * The layout focus order, except where a next component has been set for a component. The policy
 * is put on the focus cycle root (the window) of such a component once it is in one.
 */
public class CustomLayoutFocusTraversalPolicy extends LayoutFocusTraversalPolicy {

    private static final Map<Component, Component> s_next = new WeakHashMap<Component, Component>();

    private static final Map<Component, Component> s_previous = new WeakHashMap<Component, Component>();

    private static final CustomLayoutFocusTraversalPolicy s_policy = new CustomLayoutFocusTraversalPolicy();

    /** Focus moves from the component to the next one on Tab, and back on Shift+Tab. */
    public static synchronized void setNextFocusableComponent(final Component component, Component next) {
        s_next.put(component, next);
        s_previous.put(next, component);
        component.addHierarchyListener(new HierarchyListener() {
            public void hierarchyChanged(HierarchyEvent e) {
                Container root = component.getFocusCycleRootAncestor();
                if (root != null && root.getFocusTraversalPolicy() != s_policy)
                    root.setFocusTraversalPolicy(s_policy);
            }
        });
    }

    public Component getComponentAfter(Container root, Component component) {
        Component next = s_next.get(component);
        if (next != null && next.isShowing() && next.isEnabled() && next.isFocusable())
            return next;
        return super.getComponentAfter(root, component);
    }

    public Component getComponentBefore(Container root, Component component) {
        Component previous = s_previous.get(component);
        if (previous != null && previous.isShowing() && previous.isEnabled() && previous.isFocusable())
            return previous;
        return super.getComponentBefore(root, component);
    }
}
