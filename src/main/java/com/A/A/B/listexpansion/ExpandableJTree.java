/*
 * A JTree that builds a TreeExpansionHandler for itself and hands every ExpansionControl call to
 * it. Each constructor passes its argument to the matching JTree constructor and then calls
 * initHandler, so the handler exists before any control method can run.
 */
package com.A.A.B.listexpansion;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

public class ExpandableJTree extends JTree implements ExpansionControl
{

	/**
	 * Set once during construction; every ExpansionControl method dereferences it, so it must be
	 * non-null afterwards.
	 */
	private TreeExpansionHandler expansionHandler;	



	public
	ExpandableJTree()
	{
		super();
		initHandler();
	}



	public
	ExpandableJTree( TreeModel newModel )
	{
		super( newModel );
		initHandler();
	}



	public
	ExpandableJTree( TreeNode root )
	{
		super( root );
		initHandler();
	}



	public
	ExpandableJTree( TreeNode root, boolean asksAllowsChildren )
	{
		super( root, asksAllowsChildren );
		initHandler();
	}



	public
	ExpandableJTree( Hashtable value )
	{
		super( value );
		initHandler();
	}



	public
	ExpandableJTree( Object[] value )
	{
		super( value );
		initHandler();
	}



	public
	ExpandableJTree( Vector value )
	{
		super( value );
		initHandler();
	}



	private void 
	initHandler()
	{
		expansionHandler = createExpansionHandler();
	}



	/**
	 * Hook for subclasses to supply another handler. It runs from the constructor, so an override
	 * sees subclass fields still at their default values.
	 */
	protected TreeExpansionHandler 
	createExpansionHandler()
	{
		return new TreeExpansionHandler( this );
	}



	public void 
	setExpansionEnabled( boolean enabled )
	{
		expansionHandler.setExpansionEnabled( enabled );
	}



	public boolean
	isExpansionEnabled()
	{
		return expansionHandler.isExpansionEnabled();
	}



	public int
	getExpansionCondition()
	{
		return expansionHandler.getExpansionCondition();
	}



	public void
	hideExpansionPopup()
	{
		expansionHandler.hideExpansionPopup();
	}



	public void
	setExpansionCondition( int condition )
	{
		expansionHandler.setExpansionCondition( condition );
	}



	public void
	setDelay( int delay )
	{
		expansionHandler.setDelay( delay );
	}
}
