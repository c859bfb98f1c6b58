/*
 * Builds a demo window with a two-by-two grid of the library's components: a quick search list
 * over fruit names, an expandable table with cells too wide for their columns, a suppressible
 * expandable tree over a borrowed sample model and a tree-table selector over a small file tree.
 * The selector's rows are FileRow objects whose values the Column enum maps to columns, and its
 * quick search is wired to the renderer of the first column.
 */
package com.A.A.B.treetable;

import com.A.A.B.listexpansion.ExpandableTable;
import com.A.A.B.quicksearch.QuickSearchCellRenderer;
import com.A.A.B.quicksearch.QuickSearchCellRenderer2;
import com.A.A.B.quicksearch.QuickSearchList;
import com.A.A.B.quicksearch.QuickSearchTreeTable.RendererInfo;
import com.A.A.B.quicksearch.SuppressibleExpandableJTree;
import com.company.app.ui.selector.ColumnSpec;
import com.company.app.ui.selector.ColumnSpecProvider;
import com.company.app.ui.selector.EnumRow;
import com.company.app.ui.selector.TreeTableSelector;
import com.jidesoft.validation.ValidationResult;

import java.awt.GridLayout;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.WindowConstants;

/**
 * Shows the library's components side by side so that each can be tried by hand: the quick search
 * list, an expandable table, a suppressible expandable tree and a tree-table selector.
 */
public class LibraryExample
{
  /**
   * The selector's columns in display order; NAME must stay first, as getQuickSearchInfos reads
   * the renderer of column 0.
   */
  enum Column implements ColumnSpecProvider
  {
    NAME (new ColumnSpec().setHeaderName ("Name").setValueClass (String.class).setRendererClass (QuickSearchCellRenderer.class).setPreferredWidth (160)),
    SIZE (new ColumnSpec().setHeaderName ("Size").setValueClass (String.class).setPreferredWidth (60));

    private final ColumnSpec spec;

    Column (ColumnSpec spec)
    {
      this.spec = spec;
    }

    public ColumnSpec getSpec()
    {
      return spec;
    }
  }

  /**
   * A file or folder; its name may be edited but not emptied.
   */
  static class FileRow extends EnumRow<Column>
  {
    private String name;
    private final String size;

    FileRow (String name, String size, FileRow... children)
    {
      this.name = name;
      this.size = size;
      for (FileRow child : children)
      {
        addChild (-1, child);
      }
    }

    @Override
    protected Object getValueAt (Column column)
    {
      // Any column other than NAME yields the size, so folders show their empty size string.
      return column == Column.NAME ? name : size;
    }

    @Override
    protected Class<Column> getColumnClass()
    {
      return Column.class;
    }

    @Override
    protected boolean isCellEditable (Column column)
    {
      return column == Column.NAME;
    }

    @Override
    protected void setValueAt (Object value, Column column)
    {
      // Only NAME is editable, so the value is taken as the name without checking the column.
      name = (String) value;
    }

    @Override
    protected ValidationResult validate (Object oldValue, Object newValue, Column column, TreeTableSelector selector)
    {
      // Trimming makes a whitespace-only name such as "  " fail just like an empty one.
      return newValue.toString().trim().isEmpty() ? new ValidationResult (1, false, "A name is required.") : ValidationResult.OK;
    }
  }

  static class FileSelector extends TreeTableSelector<FileRow>
  {
    FileSelector()
    {
      super (null);
      // Folders get an empty size; their children are passed straight to the FileRow constructor.
      setRows (Arrays.asList (new FileRow ("documents", "", new FileRow ("report.txt", "12 KB"), new FileRow ("notes.md", "2 KB")),
                              new FileRow ("pictures", "", new FileRow ("holiday.png", "2 MB")),
                              new FileRow ("music.ogg", "5 MB"),
                              new FileRow ("readme.txt", "1 KB")));
    }

    @Override
    public ColumnSpecProvider[] getColumns()
    {
      return Column.values();
    }

    @Override
    public boolean isTreeEnabled()
    {
      return true;
    }

    /**
     * The selector's table takes typed keys for its quick search in this mode.
     */
    @Override
    public boolean isSingleSelectionMode()
    {
      return true;
    }

    @Override
    public RendererInfo[] getQuickSearchInfos()
    {
      // The cast holds only while column 0 renders with a QuickSearchCellRenderer, as the NAME
      // spec requests.
      return new RendererInfo[] {new RendererInfo ((QuickSearchCellRenderer) getTable().getColumnModel().getColumn (0).getCellRenderer(), 0)};
    }
  }

  public static void main (String[] args)
  {
    JFrame frame = new JFrame ("Library example");
    frame.setDefaultCloseOperation (WindowConstants.DISPOSE_ON_CLOSE);
    // Two rows of two cells with 8-pixel gaps hold the four demos.
    JPanel panel = new JPanel (new GridLayout (2, 2, 8, 8));
    panel.setBorder (BorderFactory.createEmptyBorder (8, 8, 8, 8));
    // Several names contain "ap" (apple, pineapple, grape, papaya, apricot), so a search for it
    // can have several matches to step through with F3 and Shift+F3.
    QuickSearchList list = new QuickSearchList (new String[]{"apple", "banana", "cherry", "pineapple", "grape", "papaya", "apricot"});
    list.setQuickSearchIgnoreCase (true);
    // The renderer takes the flag when it is set, so the highlight also ignores case.
    list.setCellRenderer (new QuickSearchCellRenderer2());
    panel.add (titled ("Quick search list: type, F3, Shift+F3, Alt+F3, Escape", new JScrollPane (list)));
    // Each row has one cell too long for its column, so resting the pointer there shows the
    // expansion.
    ExpandableTable table = new ExpandableTable (new Object[][]{{"a cell whose text is much wider than its column", "short"},
                                                                {"short", "another cell whose text does not fit"}}, new String[]{"First", "Second"});
    panel.add (titled ("Expandable table: rest the pointer on a clipped cell", new JScrollPane (table)));
    // A plain JTree is created only to borrow its sample model.
    panel.add (titled ("Suppressible expandable tree", new JScrollPane (new SuppressibleExpandableJTree (new JTree().getModel()))));
    panel.add (titled ("Tree-table selector: type to search, edit, remove, move", new FileSelector()));
    frame.setContentPane (panel);
    frame.setSize (900, 560);
    frame.setVisible (true);
  }

  private static JComponent titled (String title, JComponent component)
  {
    // The titled border goes outside the component's existing border, which stays inside it, so
    // the component keeps its own look.
    component.setBorder (BorderFactory.createCompoundBorder (BorderFactory.createTitledBorder (title), component.getBorder()));
    return component;
  }
}
