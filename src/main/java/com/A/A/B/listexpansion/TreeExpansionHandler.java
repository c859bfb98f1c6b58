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
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Provides mouseover expansion functionality to {@code JTree}s.
 */
public class TreeExpansionHandler implements ExpansionControl
{

	/**
	 * The JTree instance
	 */
	private JTree tree;

	/**
	 * Whether this expansion handler allows popup expansion.
	 */
	private boolean expansionEnabled = true;

	/**
	 * The expansion condition to use.  Defaults to CONDITION_BOUNDS_EXCEEDED.
	 */
	private int expansionCondition = ExpansionControl.CONDITION_BOUNDS_EXCEEDED;

	/**
	 * The last location, in SCREEN coordinates, at which a mouse event
	 * was registered that was on or under the JTree, or null if there has not yet been one.
	 */
	private Point lastMousePoint;

	/**
	 * The row for which the popup is to be expanded
	 */
	private int expandRow = -1;

	/**
	 * This timer controls the popup display delay
	 */
	private Timer expansionTimer;

	/**
	 * The popup used to display the expanded renderer
	 */
	private PopupController popupController;

	/**
	 * The preferred size of the popup panel
	 */
	private Dimension popupSize;

	/**
	 * How much of the original TREE is obscured, on each side,
	 * by the popup.
	 */
	private Insets popupInsets = new Insets(0, 0, 0, 0);

	/**
	 * The look-and-feel listener, kept here because the UIManager holds it only weakly
	 */
	private PropertyChangeListener lookAndFeelListener;

	/**
	 * Constructs a {@code TreeExpansionHandler} with the specified JTree
	 * @param tree the JTree to use
	 */
	public TreeExpansionHandler( JTree tree )
	{
		this.tree = tree; 
		initListeners();
	}

	/////////////////////////////////////////////////////////////////
	// Listener Initialization
	/////////////////////////////////////////////////////////////////

	/**
	 * Initializes all the listeners
	 */
	private void initListeners()
	{
		PopupContext context = new PopupContext();
		popupController = new PopupController( context );

		expansionTimer = new Timer(0,new TimerAction());
		expansionTimer.setRepeats(false);

		tree.addMouseListener( new MouseAdapter() {

			@Override
			public void mouseExited( MouseEvent e )
			{
				if( !expansionEnabled )
				{
					return;
				}

				expansionTimer.stop();

				// An exit reported inside the visible rect does not reset state, so the tracked
				// row and pointer survive.
				if (!tree.getVisibleRect().contains(e.getPoint())) {
					reset();
				}				
			}

			@Override
			public void mousePressed( MouseEvent e )
			{
				if( !expansionEnabled )
				{
					return;
				}

				if( popupController != null && popupController.isShowing() )
				{
					// a press on the tree dismisses a visible popup
					popupController.hidePopup();
				}
			}
		} );

		tree.addMouseMotionListener( new MouseMotionAdapter() {
			@Override
			public void mouseMoved( MouseEvent e )
			{
				if( !expansionEnabled )
				{
					return;
				}

				// convert mouse point to screen coords.
				Point screenPoint = new Point(e.getPoint());
				// Stored in screen coordinates so it stays valid after the tree moves or resizes
				// under a stationary pointer.
				SwingUtilities.convertPointToScreen( screenPoint, tree );
				lastMousePoint = screenPoint;

				int x = e.getX();
				int y = e.getY();

				int row = tree.getRowForLocation(x, y);

				// A move onto a different row, or off every row, closes the popup at once and
				// cancels a pending show, so a popup never lingers over a row the mouse has left.
				if (isLeavingRow(row, x, y)) {
					hideExpansionPopup();
					expansionTimer.stop();
				}

				// see whether we're on a new row, or we are currently displaying 
				// the popup for another row
				if( isEnteringRow( row, x, y ) )
				{
					updateRow( row, x, y );
					updateInsets();
					// The timer starts only when the renderer is clipped, so rows that fit never
					// produce a popup.
					if( isExpansionNeeded( popupInsets, expandRow, expansionCondition ) )
					{
						expansionTimer.restart();
					}

				}
				else
				{
					// Moves within the same row, or over no row, only update expandRow and leave
					// any pending timer or visible popup alone.
					updateRow( row, x, y );
				}


			}

			@Override
			public void mouseDragged( MouseEvent e )
			{
				if( !expansionEnabled )
				{
					return;
				}

				// update last point
				Point screenPoint = new Point(e.getPoint());
				SwingUtilities.convertPointToScreen( screenPoint, tree );
				lastMousePoint = screenPoint;
			}
		} );

		tree.addHierarchyListener( new HierarchyListener()
		{
			public void hierarchyChanged( HierarchyEvent e )
			{
				if( !expansionEnabled )
				{
					return;
				}

				// State is cleared when the tree stops showing, also when a container holding it is
				// hidden or removed, so an open popup is not left behind.
				if( ( e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED ) != 0 &&
					!tree.isShowing() )
				{
					expansionTimer.stop();
					hideExpansionPopup();
					lastMousePoint = null;
				}
			}
		} );

		tree.addComponentListener( new ComponentAdapter()
		{

			@Override
			public void componentResized( ComponentEvent e )
			{
				if( !expansionEnabled )
				{
					return;
				}
				if( lastMousePoint == null )
				{
					hideExpansionPopup();
				}
				else
				{
					// Map the last screen point back into the tree, since after a move or resize
					// the same screen spot may now be over another row.
					Point treePoint = new Point( lastMousePoint );
					SwingUtilities.convertPointFromScreen( treePoint, tree );
					updateForLocation( treePoint.x, treePoint.y );
				}
			}

			@Override
			public void componentMoved( ComponentEvent e )
			{
				if( !expansionEnabled )
				{
					return;
				}
				if( lastMousePoint == null )
				{
					hideExpansionPopup();
				}
				else
				{
					Point treePoint = new Point( lastMousePoint );
					SwingUtilities.convertPointFromScreen( treePoint, tree );
					updateForLocation( treePoint.x, treePoint.y );
				}
			}
		} );

		// monitor look and feel changes; the global UIManager holds the listener only weakly, so a
		// discarded tree and its popup are released
		lookAndFeelListener = new PropertyChangeListener()
		{
			public void propertyChange( PropertyChangeEvent e )
			{
				if( e.getPropertyName().equals( "lookAndFeel" ) && popupController != null )
					popupController.updateUI();
			}
		};
		UIManager.addPropertyChangeListener( new WeakUIManagerListener( lookAndFeelListener ) );
	}

	protected JTree getTree()
	{
		return tree;
	}


	/////////////////////////////////////////////////////////////////
	// Listener Functionality
	/////////////////////////////////////////////////////////////////

	/**
	 * Determines whether the mouse cursor has entered a row of interest
	 * @param row the tree row
	 * @param x the x location
	 * @param y the y location
	 * @return {@code true} if the mouse has entered a row other than the current one
	 */
	protected boolean isEnteringRow( int row, int x, int y )
	{
		return row != -1 && row != expandRow;
	}

	/**
	 * Determines whether the mouse cursor has moved out of a row in which the popup is displayed
	 * @param row the tree row
	 * @param x the x location
	 * @param y the y location
	 * @return {@code true} if the mouse has exited the current row
	 */
	protected boolean isLeavingRow( int row, int x, int y )
	{
		// provide a hook for subclasses to change this behavior
		return expandRow != row || row == -1;
	}


	/**
	 * Updates instance variables to match the current row
	 * @param row the row, or -1
	 */
	protected void updateRow( int row, int x, int y )
	{
		expandRow = row;
	}

	/**
	 * Called to reset anything being tracked about popup expansion.
	 */
	protected void reset()
	{
		hideExpansionPopup();
		expandRow = -1;
		lastMousePoint = null;
	}


	/////////////////////////////////////////////////////////////////
	// ExpansionControl interface methods
	/////////////////////////////////////////////////////////////////			

	/**
	 * Sets whether mouse expansion is enabled for this
	 * {@code TreeExpansionHandler}.
	 *
	 * @param enabled true if expansion is to be enabled, false if
	 *                expansion is to be disabled
	 * @see #isExpansionEnabled
	 */
	public void setExpansionEnabled( boolean enabled )
	{
		expansionEnabled = enabled;
		// The popup is hidden and a pending show cancelled. Listeners stay attached but each
		// returns early while expansion is disabled.
		if( !expansionEnabled )
		{
			expansionTimer.stop();
			popupController.hidePopup();
		}
	}

	/**
	 * Returns whether popup expansion is enabled for this
	 * {@code TreeExpansionHandler}. An expansion model is expansion
	 * enabled if its expansion property is set to true.
	 *
	 * @return true if expansion is enabled; false if expansion is disabled
	 * @see #setExpansionEnabled
	 */
	public boolean isExpansionEnabled()
	{
		return expansionEnabled;
	}

	/**
	 * Sets the expansion condition.  The tree row
	 * will be popped-up whenever this condition is met.
	 *
	 * @param condition the condition to set
	 */
	public void setExpansionCondition( int condition )
	{
		this.expansionCondition = condition;
	}

	/**
	 * Retrieves the current expansion condition
	 *
	 * @return the expansion condition
	 */
	public int getExpansionCondition()
	{
		return expansionCondition;
	}

	/**
	 * Tells this<code>ExpansionHandler</code> how long the mouse must remain over
	 * the same tree row before the popup is displayed.
	 *
	 * @param delay the expansion delay
	 */
	public void setDelay( int delay )
	{
		// a single-shot timer waits its initial delay
		expansionTimer.setInitialDelay( delay );
		expansionTimer.setDelay( delay );
	}

	/**
	 * Closes the popup that is showing if it is showing, does nothing
	 * otherwise.
	 */
	public void hideExpansionPopup()
	{
		if( popupController != null && popupController.isShowing() )
			popupController.hidePopup();
	}


	/////////////////////////////////////////////////////////////////
	// Renderer retrieval
	/////////////////////////////////////////////////////////////////

	/**
	 * Obtains the component used as a cell renderer by the tree
	 * @return the renderer, or null if the row has no path or is being edited
	 */
	protected Component getRendererComponent()
	{
		TreePath currentPath = tree.getPathForRow( expandRow );
		// No renderer is returned for a row with no path or for the row being edited, so no popup
		// covers the editor.
		if( currentPath == null || currentPath.equals( tree.getEditingPath() ) )
		{
			return null;
		}
		else
		{
			Object lastPathComponent = currentPath.getLastPathComponent();
			// Objects that are not TreeNodes are treated as leaves.
			boolean isLeaf = lastPathComponent instanceof TreeNode ? ((TreeNode) lastPathComponent).isLeaf() : true;
			boolean isSelected = tree.isPathSelected( currentPath );
			boolean isExpanded = tree.isExpanded( currentPath );
			// Focus is drawn only on the lead selection row, and only while the tree has focus.
			boolean hasFocus = tree.hasFocus() && expandRow == tree.getLeadSelectionRow();

			return tree.getCellRenderer().
				getTreeCellRendererComponent( tree, lastPathComponent, isSelected,isExpanded,isLeaf, expandRow, hasFocus );
		}
	}

	protected boolean isRowSelected()
	{
		TreePath currentPath = tree.getPathForRow( expandRow );
		return currentPath != null && tree.isPathSelected( currentPath );
	}


	/////////////////////////////////////////////////////////////////
	// Event Forwarding
	/////////////////////////////////////////////////////////////////

	/**
	 * Converts the given {@code MouseEvent} to the tree's coordinate system
	 * and dispatches it to the tree
	 * @param e the mouse event
	 */
	void forwardMouseEvent( MouseEvent e )
	{
		// events that already come from the tree are not forwarded again
		if( e.getComponent() == tree )
			return;

		translateEvent( e );

		switch( e.getID() )
		{
			// skip entered events
			case MouseEvent.MOUSE_ENTERED:
				return;

			// ignore exits that are still inside the visible area
			case MouseEvent.MOUSE_EXITED:
				if( tree.getVisibleRect().contains( e.getPoint() ) )
					return;
				break;

			// on mouse moved outside of viewport,
			// convert to exited
			case MouseEvent.MOUSE_MOVED:
				// A move outside the visible area is turned into an exit, so the tree sees the
				// pointer leave.
				if( !tree.getVisibleRect().contains( e.getPoint() ) )
					e = new MouseEvent(
						e.getComponent(),
						MouseEvent.MOUSE_EXITED,
						e.getWhen(),
						e.getModifiers(),
						e.getX(),
						e.getY(),
						e.getClickCount(),
						false );
				break;
		}

		if( e instanceof MouseWheelEvent )
			tree.dispatchEvent( new RedirectedWheelEvent( (MouseWheelEvent) e, tree ) );
		else
			tree.dispatchEvent( new RedirectedMouseEvent( e, tree ) );
	}


	/**
	 * Translates the given MouseEvent to the expanded coordinate system
	 * @param e the MouseEvent
	 */
	private void translateEvent( MouseEvent e )
	{
		// Popup coordinates are relative to the row, so they are shifted by the row origin before
		// being given to the tree.
		if( expandRow != -1 )
		{
			Rectangle rowRect = getRowBounds();
			e.translatePoint( rowRect.x, rowRect.y );
		}
		e.setSource( tree );
	}

	/////////////////////////////////////////////////////////////////
	// Popup Controlling
	/////////////////////////////////////////////////////////////////

	/**
	 * Updates popup view for given location.  This method does not test
	 * for element change, it is intended for component
	 * listener use.
	 * @param x x location of interest
	 * @param y y location of interest
	 */
	private void updateForLocation( int x, int y )
	{
		int row = tree.getRowForLocation( x, y );
		if( row == -1 )
		{
			hideExpansionPopup();
			expansionTimer.stop();
			updateRow( row, x, y );
		}
		else
		{
			updateRow( row, x, y );
			updateInsets();
			if( isExpansionNeeded( popupInsets, expandRow, expansionCondition ) )
			{
				// A visible popup is rebuilt at once at the new bounds, and a hidden one waits for
				// the delay. A timer that is already running is not restarted, so the delay is not
				// pushed back.
				if( popupController.isShowing() )
				{
					hideExpansionPopup();
					showPopup();
				}
				else if( !expansionTimer.isRunning() )
				{
					expansionTimer.restart();
				}
			}
			else
			{
				if( popupController.isShowing() )
				{
					hideExpansionPopup();
				}
			}
		}
	}

	/**
	 * Moves popup to correct location and shows it.
	 */
	private void showPopup()
	{
		popupController.setInsets( popupInsets.top, popupInsets.left, popupInsets.bottom, popupInsets.right );

		Insets tableInsets = new Insets( 0, 0, 0, 0 );
		Rectangle rowBounds = getRowBounds();
		int x = rowBounds.x - tableInsets.left;
		// When the popup is shorter than the row it is centred vertically, e.g. a row 20 high at
		// y=100 with a popup 16 high gives y=102; otherwise it is aligned with the row's top.
		int y = popupSize.height < rowBounds.height ?  ( rowBounds.height - popupSize.height ) / 2 + rowBounds.y - tableInsets.top : rowBounds.y - tableInsets.top;
		popupController.showPopup( x, y, popupSize.width, popupSize.height );
	}

	/**
	 * Determines whether an expansion popup should be displayed
	 *
	 * @param obscuredInsets how much of the row is obscured on each side
	 * @param row      the current row
	 * @param condition the current expansion condition
	 * @return {@code true} if the expansion popup needs to be displayed
	 */
	protected boolean isExpansionNeeded( Insets obscuredInsets, int row, int condition )
	{
		boolean result;
		if( condition == ExpansionControl.CONDITION_HORIZONTAL_BOUNDS_EXCEEDED )
		{
			// Horizontal mode counts as exceeded only when the row is fully visible vertically; a
			// row clipped at the top or bottom never pops up here.
			result = (obscuredInsets.left > 0 || obscuredInsets.right > 0) &&
						(obscuredInsets.top == 0 && obscuredInsets.bottom == 0);
		}
		else if( condition == ExpansionControl.CONDITION_VERTICAL_BOUNDS_EXCEEDED )
		{
			result = obscuredInsets.top > 0 || obscuredInsets.bottom > 0;
		}
		else
		{
			// Any condition value other than the horizontal or vertical one falls back to the
			// any-side check.
			result = obscuredInsets.left > 0 || obscuredInsets.right > 0 || obscuredInsets.top > 0 || obscuredInsets.bottom > 0;
		}
		return result;
	}

	/////////////////////////////////////////////////////////////////
	// Insets/Sizes
	/////////////////////////////////////////////////////////////////			

	/**
	 * Updates popupSize and popupInsets from the visible rectangle,
	 * the row bounds and the renderer.
	 */
	private void updateInsets()
	{
		Rectangle visibleRect = getTreeVisibleRect();
		Rectangle rowRect = getRowBounds();
		Component renderer = getRendererComponent();

		if( renderer == null )
		{
			popupInsets.top = popupInsets.left = popupInsets.bottom = popupInsets.right = 0;
		}
		else
		{
			// Invalidate before asking for the preferred size, so a renderer reused for another
			// row does not report a size cached from that row.
			renderer.invalidate();
			// The popup is as wide as the renderer wants but only as tall as the row, so a
			// vertical overflow comes only from the row being scrolled partly out of view.
			popupSize = new Dimension( renderer.getPreferredSize().width, rowRect.height );

			popupInsets.left = Math.max( 0, visibleRect.x - rowRect.x );
			// Right inset is how far the renderer's preferred width runs past the visible right
			// edge. For example, a row at x=40 with width 300 in a visible rect at x=0, width 250
			// gives 90.
			popupInsets.right = Math.max( 0, rowRect.x - visibleRect.x + popupSize.width - visibleRect.width );
			popupInsets.top = Math.max( 0, visibleRect.y - rowRect.y );
			popupInsets.bottom = Math.max( 0, rowRect.y - visibleRect.y + popupSize.height - visibleRect.height );
		}
	}


	/////////////////////////////////////////////////////////////////
	// Other
	/////////////////////////////////////////////////////////////////			

	protected Rectangle getTreeVisibleRect()
	{
		return tree.getVisibleRect();
	}

	protected Rectangle getRowBounds()
	{
		// Returns null when expandRow is -1 or out of range, since there is then no path.
		return tree.getPathBounds(tree.getPathForRow(expandRow));
	}

	protected JComponent getPopupComponent()
	{
		return null;
	}

	/////////////////////////////////////////////////////////////////
	// Inner Classes
	/////////////////////////////////////////////////////////////////

	class PopupContext implements ExpansionHost
	{

		public PopupContext()
		{
		}

		public Component getCellComponent()
		{
			return getRendererComponent();
		}

		public void dispatchMouseEvent( MouseEvent e )
		{
			TreeExpansionHandler.this.forwardMouseEvent( e );
		}

		public JComponent getTable()
		{
			return tree;
		}

		public JComponent getOverlayComponent()
		{
			return TreeExpansionHandler.this.getPopupComponent();
		}

	}

	/**
	 * Action listener for the timer.
	 */
	private class TimerAction implements ActionListener
	{

		public void actionPerformed( ActionEvent e )
		{
			// Hide first so a popup already shown is rebuilt rather than left at old bounds.
			hideExpansionPopup();
			showPopup();
		}
	}
}
