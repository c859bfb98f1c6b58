package com.A.A.B.listexpansion;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Controller zum Bereitstellen der Expansion-Funktionalität in einer {@code JList}.
 * Zur Verwendung der Klasse reicht es anzugeben, auf welcher Liste die 
 * erweiterte Funktionalität eingesetzt werden soll. Erweiterte Funktionalität
 * bezeichnet in diesem Fall das Anzeigen des nicht sichtbaren Teils einer
 * Zelle in einem Popup. Dies geschieht, wenn die Maus für eine bestimmte
 * Zeit über der zu expandierenden Zelle verweilt.
 * 
 * @see  ExpansionControl
 */
public class ListExpansionController implements ExpansionControl {
    private JList       list;
    /**
     * The default means overflow in either direction triggers expansion; see insetsExceed.
     */
    private int         expansionCondition = CONDITION_BOUNDS_EXCEEDED;
    private Point       lastMousePoint;
    private PopupController    popup;
    private Timer       timer;
    private boolean     expansionEnabled = true;
    private Dimension   popupSize;
    private int         hoverIndex = -1;
    private Insets      popupInsets = new Insets(0, 0, 0, 0);
    
    public ListExpansionController(JList list) {
        this.list = list;
        
        initListeners();
    }
    
    private void initListeners() {
        ExpansionDelegate delegate = new ExpansionDelegate();
        popup = new PopupController(delegate);
        
        // Bei einer Hovering-Aktion wird dieser Timer gestartet. Wenn er 
        // abgelaufen ist, wird die schwebende Zelle im Popup angezeigt.
        timer = new Timer(0, new ExpansionTimerAction());
        // One-shot timer: each hover shows the popup at most once, and restart() resets the wait.
        timer.setRepeats(false);
        
        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseExited(MouseEvent e) {
                timer.stop();
                
                // Exiting into the popup can still lie inside the visible rect, so hover state is
                // kept then.
                if(!list.getVisibleRect().contains(e.getPoint())) {
                    hideExpansionPopup();
                    
                    hoverIndex = -1;

                    lastMousePoint = null;
                }
            }

            @Override
            public void mousePressed(MouseEvent e) {
                // Ein noch sichtbares Popup beim Mausdruck schließen
                if(popup != null && popup.isShowing())
                    popup.hidePopup();
            }
        });

        list.addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseMoved(MouseEvent e) {
                if(!expansionEnabled)
                    return;
                
                // Mausposition in Bildschirmkoordinaten merken, damit sie bei
                // componentResized()/componentMoved() wiederverwendet werden kann.
                Point screenPoint = new Point(e.getPoint());
                SwingUtilities.convertPointToScreen(screenPoint, list);
                lastMousePoint = screenPoint;

                int index = list.locationToIndex(e.getPoint());
                
                // Hides on leaving a cell or the cells, so the popup never shows stale content.
                if(hoverIndex != index || index == -1) {
                    hideExpansionPopup();
                    timer.stop();
                }
                
                /*
                 *  Befindet sich die Maus unterhalb des letzten Eintrags,
                 *  liefert locationToIndex() trotzdem den Index des letzten
                 *  Eintrags. In diesem Fall wird der Index auf -1 gesetzt.
                 */
                ListModel model = list.getModel();
                // For 10 entries, a point below entry 9 still returns 9; the bounds check turns it
                // into -1.
                if( index != -1 && model != null && 
                    index == model.getSize() - 1 && 
                    !list.getCellBounds(index, index).contains(e.getX(), e.getY())) {
                    
                    index = -1;
                }
                
                // Only a change of cell restarts the timer; moving within a cell keeps it running.
                // A point below the last entry only turns into -1 here, so the popup is hidden
                // here too.
                if(index == -1) {
                    hideExpansionPopup();
                    timer.stop();
                    hoverIndex = index;
                }
                else if(index != hoverIndex) {
                    // Neue Zelle: Layout berechnen und Timer starten, falls
                    // die Zelle nicht vollständig sichtbar ist.
                    hoverIndex = index;

                    updatePopupLayout();
                    if(insetsExceed(popupInsets, expansionCondition))
                        timer.restart();
                }
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                if(!expansionEnabled)
                    return;

                Point screenPoint = new Point(e.getPoint());
                SwingUtilities.convertPointToScreen(screenPoint, list);
                lastMousePoint = screenPoint;
            }
        });
        
        // Mausrad-Ereignisse an den Elterncontainer weiterleiten, damit dieser
        // (z. B. der Viewport einer Scroll-Pane) scrollen kann.
        list.addMouseWheelListener(new MouseWheelListener() {
            @Override
            public void mouseWheelMoved(MouseWheelEvent e) {
                // Assumes the list has a parent; a parentless list would throw here.
                list.getParent().dispatchEvent(e);
            }
        });
        
        // Wird die Liste nicht mehr angezeigt, Popup und Timer beenden.
        list.addHierarchyListener(new HierarchyListener() {
            @Override
            public void hierarchyChanged(HierarchyEvent e) {
                if(!expansionEnabled)
                    return;
                    
                // Also when a container holding the list is hidden or removed.
                if( (e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 &&
                    !list.isShowing()) {
                    timer.stop();
                    hideExpansionPopup();
                    
                    lastMousePoint = null;
                }
            }
        });
        
        // Wenn sich die Liste bewegt/verkleinert, muss die gemerkte
        // Mausposition neu auf die Liste abgebildet werden.
        list.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                if(!expansionEnabled || lastMousePoint == null)
                    return;
                
                Point listSpacePoint = new Point(lastMousePoint);
                SwingUtilities.convertPointFromScreen(listSpacePoint, list);
                // The mouse did not move, but the cell beneath it may have changed.
                updateHoverAt(listSpacePoint.x, listSpacePoint.y);
            }

            @Override
            public void componentMoved(ComponentEvent e) {
                if(!expansionEnabled || lastMousePoint == null)
                    return;
                
                Point listSpacePoint = new Point(lastMousePoint);
                SwingUtilities.convertPointFromScreen(listSpacePoint, list);
                updateHoverAt(listSpacePoint.x, listSpacePoint.y);
            }
        });
    }
    
    @Override
    public void setExpansionEnabled(boolean expansionEnabled) {
        this.expansionEnabled = expansionEnabled;
        
        // Hides even a showing popup, so disabling takes effect at once.
        if(!this.expansionEnabled)
            popup.hidePopup();
    }

    @Override
    public boolean isExpansionEnabled() {
        return expansionEnabled;
    }

    /**
     * Gibt die Expansion-Bedingung aus, auf der der Ausklappvorgang basiert.
     *
     * @return 1 (Breite), 2 (Höhe) oder 3 (beides)
     */
    public int getExpansionCondition() {
        return expansionCondition;
    }

    /**
     * Setzt die Expansion-Bedingung.
     *
     * @param expansionCondition 1 (Breite), 2 (Höhe) oder 3 (beides)
     */
    public void setExpansionCondition(int expansionCondition) {
        this.expansionCondition = expansionCondition;
    }
    
    /**
     * Setzt die Pausenzeit bis zum automatischen Expandieren einer Zelle.
     * @param delay Verzögerung in Millisekunden
     */
    public void setDelay(int delay) {
        // A one-shot timer waits its initial delay.
        timer.setInitialDelay(delay);
        timer.setDelay(delay);
    }
    
    public void hideExpansionPopup() {
        if(popup == null || !popup.isShowing())
            return;
        
        popup.hidePopup();
        
        // Marks the whole list dirty so no popup remnants stay on screen.
        RepaintManager.currentManager(list).markCompletelyDirty(list);
    }

    /**
     * Gibt die vom {@code CellRenderer} der Liste konfigurierte Komponente der
     * Zelle unter der Maus zurück. Die Komponente wird für den
     * Aufklappvorgang eingesetzt.
     *
     * @return Eine gerenderte Zellenkomponente, oder {@code null}, wenn keine
     *         Zelle unter der Maus liegt
     */
    public Component getCellComponent() {
        if(hoverIndex == -1)
            return null;
        
        // Index liegt außerhalb des Modells (z. B. nach dem Entfernen von Einträgen)
        if(hoverIndex >= list.getModel().getSize()) {
            hideExpansionPopup();
            return null;
        }
                
        Object value = list.getModel().getElementAt(hoverIndex);
        boolean selected = list.getSelectionModel().isSelectedIndex(hoverIndex);
        
        // Focus is drawn only for the lead row while the list owns focus, matching the list's own
        // painting.
        boolean hasFocus = list.isFocusOwner() && hoverIndex == list.getLeadSelectionIndex();
        
        ListCellRenderer renderer = list.getCellRenderer();
        return renderer.getListCellRendererComponent(
                list,
                value,
                hoverIndex,
                selected,
                hasFocus
        );
    }
    
    void dispatchMouseEvent(MouseEvent e) {
        // Ereignisse, die bereits von der Liste stammen, nicht erneut weiterleiten.
        if(e.getComponent() == list)
            return;

        // Must run before the checks below so points are compared in list coordinates.
        adjustEventSource(e);

        // Entering the popup is not passed on; the list never saw an exit.
        if(e.getID() == MouseEvent.MOUSE_ENTERED)
            return;

        if(e.getID() == MouseEvent.MOUSE_EXITED) {
            // Exit into an area still inside the visible list is swallowed so hover state
            // survives.
            if(list.getVisibleRect().contains(e.getPoint())) {
                return;
            }
        }
        
        // Eine Mausbewegung außerhalb des sichtbaren Bereichs wird als
        // Verlassen der Liste weitergegeben.
        if(e.getID() == MouseEvent.MOUSE_MOVED) {
            if(!list.getVisibleRect().contains(e.getPoint())) {
                e = new MouseEvent(
                        e.getComponent(),
                        MouseEvent.MOUSE_EXITED,
                        e.getWhen(),
                        e.getModifiers(),
                        e.getX(),
                        e.getY(),
                        e.getClickCount(),
                        false
                );
            }
        }

        if(e instanceof MouseWheelEvent)
            list.dispatchEvent(new RedirectedWheelEvent((MouseWheelEvent)e, list));
        else
            list.dispatchEvent(new RedirectedMouseEvent(e, list));
    }

    private void adjustEventSource(MouseEvent e) {
        if(hoverIndex != -1) {
            // Popup events are relative to the cell; adding the cell's origin maps them into list
            // space.
            Point listCellPoint = list.getCellBounds(hoverIndex, hoverIndex).getLocation();

            e.translatePoint(listCellPoint.x, listCellPoint.y);
        }

        e.setSource(list);
    }

    /**
     * Ermittelt den Cell-Index an Position {@code x/y} und aktualisiert
     * Popup und Expansions-Timer entsprechend.
     * @param x X-Koordinate in der Liste
     * @param y Y-Koordinate in der Liste
     */
    private void updateHoverAt(int x, int y) {
        int index = list.locationToIndex(new Point(x, y));

        if(index == -1) {
            hideExpansionPopup();
            timer.stop();
        } else {
            ListModel model = list.getModel();
            if( model != null && 
                index == model.getSize() - 1 &&
                !list.getCellBounds(index, index).contains(x, y)) {

                index = -1;
            }
        }

        hoverIndex = index;

        if(index == -1)
            return;
        updatePopupLayout();

        // While visible, the popup is rebuilt at once for the new cell; otherwise the timer waits,
        // and it is not reset if already running.
        if(insetsExceed(popupInsets, expansionCondition)) {
            if(popup.isShowing()) {
                hideExpansionPopup();
                showPopup();
            } else if(!timer.isRunning())
                timer.restart();
        } else if(popup.isShowing())
            hideExpansionPopup();
    }
    
    private void showPopup() {
        if(!expansionEnabled)
            return;
            
        popup.setInsets(
                popupInsets.top,
                popupInsets.left,
                popupInsets.bottom,
                popupInsets.right
        );

        // Zero insets, so the popup starts exactly at the cell origin.
        Insets insets = new Insets(0, 0, 0, 0);

        // Popup an der Position der Zelle in der Liste platzieren
        Point listCellPoint = list.getCellBounds(hoverIndex, hoverIndex).getLocation();
        int x = listCellPoint.x - insets.left;
        int y = listCellPoint.y - insets.top;

        popup.showPopup(x, y, popupSize.width, popupSize.height);
    }

    private void updatePopupLayout() {
        Rectangle visibleRect = list.getVisibleRect();
        Point listCellPoint = list.getCellBounds(hoverIndex, hoverIndex).getLocation();
        
        Component comp = getCellComponent();
        if(comp == null)
            return;
        comp.invalidate();
        // popupSize follows the renderer's preferred size, not the cell bounds, so it can exceed
        // the visible rect.
        popupSize = comp.getPreferredSize();
        
        // Beginnt die Zelle links vom sichtbaren Bereich, muss das Popup
        // mindestens bis zum rechten Rand des sichtbaren Bereichs reichen.
        if(listCellPoint.x <= visibleRect.x)
            popupSize.width = Math.max(
                    popupSize.width,
                    visibleRect.x - listCellPoint.x + visibleRect.width
            );

        // Insets: wie weit die Zelle über den sichtbaren Bereich hinausragt
        popupInsets.left = Math.max(
                0, 
                visibleRect.x - listCellPoint.x
        );

        // Cell at x 0, view x 0 width 100, popup width 150: right inset is 50.
        popupInsets.right = Math.max(
                0,
                listCellPoint.x - visibleRect.x + popupSize.width - visibleRect.width
        );
        
        // A cell starting 5 px above the view gives top 5.
        popupInsets.top= Math.max(
                0, 
                visibleRect.y - listCellPoint.y
        );
        
        popupInsets.bottom = Math.max(
                0,
                listCellPoint.y - visibleRect.y + popupSize.height - visibleRect.height
        );
    }

    private static boolean insetsExceed(Insets insets, int expansionCondition) {
        // Width mode fires only on pure horizontal overflow; any vertical overflow blocks it.
        if(expansionCondition == CONDITION_HORIZONTAL_BOUNDS_EXCEEDED)
            return (insets.left > 0 || insets.right > 0) && insets.top == 0 && insets.bottom == 0;
        
        else if(expansionCondition == CONDITION_VERTICAL_BOUNDS_EXCEEDED)
            return insets.top > 0 || insets.bottom > 0;

        // Any other value, including 3, checks all four sides.
        return insets.left > 0 || insets.right > 0 || insets.top > 0 || insets.bottom > 0;
    }

    /**
     * Exposes the controller to the popup without giving it the controller itself.
     */
    class ExpansionDelegate implements ExpansionHost {
        @Override
        public Component getCellComponent() {
            return ListExpansionController.this.getCellComponent();
        }

        @Override
        public void dispatchMouseEvent(MouseEvent e) {
            ListExpansionController.this.dispatchMouseEvent(e);
        }
        
        @Override
        public JComponent getTable() {
            return list;
        }

        @Override
        public JComponent getOverlayComponent() {
            // Null: this host provides no overlay component.
            return null;
        }
    }
    
    private class ExpansionTimerAction implements ActionListener {
        public void actionPerformed(ActionEvent evt) {
            hideExpansionPopup();
            showPopup();
        }
    }
}
