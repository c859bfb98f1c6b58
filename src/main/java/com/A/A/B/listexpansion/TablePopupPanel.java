/*
 * Paints a table cell's renderer in the expansion popup and draws the table's own grid lines
 * around it. It relies on the view, popupSize, rendererPane and offset fields it inherits.
 * paintComponent first draws the grid lines. It then sizes the cell component to fit inside the
 * insets and grid margins and paints it through rendererPane.
 */
package com.A.A.B.listexpansion;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JTable;
import javax.swing.UIManager;

/**
 * Renderer panel used as the popup window
 */
class TablePopupPanel extends PopupPanelBase
{

	/**
	 * The table instance
	 */
	private JTable table;

	private boolean showGrid;

	public TablePopupPanel( ExpansionHelper.TableHost host, boolean showGrid )
	{
		super( host );
		this.showGrid = showGrid;
		table = (JTable) host.getTable();
		setOpaque( false );
	}


	/**
	 * This method sets the renderer's size and paints the renderer.
	 */
	@Override
	public void paintComponent( Graphics g )
	{
		if( showGrid )
		{
			// Clipping from x = 1 leaves the panel's leftmost pixel column unpainted.
			g.setClip( 1, 0, getWidth(), getHeight() );
		}
		Component c = view.getCellComponent();

		if( c != null )
		{
			paintGridLines( g );

			g.translate( offsetX, offsetY );
			Insets insets = getInsets();
			int gridWidth = table.getColumnModel().getColumnMargin();
			int gridHeight = table.getRowMargin();
			// Example: popupSize 100x20, zero insets, column and row margins of 1 give a 98x18
			// cell.
			c.setBounds( 0, 0, popupSize.width - insets.left - insets.right - gridWidth - 1, popupSize.height - insets.top - insets.bottom - gridHeight - 1 );
			c.doLayout();
			// With margins of 1 the cell sits at (1, 1), because 1 / 2 is 0.
			rendererPane.paintComponent( g, c, this, insets.left + 1 + gridWidth / 2, insets.top + 1 + gridHeight / 2, c.getWidth(), c.getHeight(), true );
			g.translate( -offsetX, -offsetY );
		}
	}

	@Override
	protected void paintGridLines( Graphics g )
	{
		Insets insets = getInsets();

		// paint base lines
		super.paintGridLines( g );

		// paint the table's grid lines around the cell
		g.translate( offsetX, offsetY );
		if( table.getShowVerticalLines() )
		{
			g.setColor( table.getGridColor() );
			// Vertical lines run along the left and right inner edges, spanning the height inside
			// the insets.
			g.fillRect( insets.left, insets.top, 1, popupSize.height - insets.top - insets.bottom );
			g.fillRect( popupSize.width - 1 - insets.right, insets.top, 1, popupSize.height - insets.top - insets.bottom );
		}
		if( table.getShowHorizontalLines() )
		{
			g.setColor( table.getGridColor() );
			g.fillRect( insets.left, insets.top, popupSize.width - insets.left - insets.right, 1 );
			g.fillRect( insets.left, popupSize.height - insets.bottom - 1, popupSize.width - insets.left - insets.right, 1 );
		}
		g.translate( -offsetX, -offsetY );
	}

	@Override
	protected Color getBackgroundColor()
	{
		// Uses the look-and-feel "control" color, not the table's background.
		return UIManager.getColor( "control" );
	}
}
