/*
 * Table model that passes each call through to another TableModel and re-fires that model's change
 * events as its own. A table bound to the wrapper therefore follows whichever model setTableModel
 * installed last. getRowCount and getColumnCount return 0 while no model is set, while the value,
 * name, class and editability calls go straight to wrappedModel.
 */
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class TableModelWrapper extends AbstractTableModel
                                  implements TableModelListener
{
   protected TableModel wrappedModel;

   public void setTableModel( TableModel model )
   {
      if (wrappedModel != null)
         wrappedModel.removeTableModelListener(this);
      wrappedModel = model;
      // A null model throws here. A previous model is detached, so its events are no longer
      // forwarded.
      model.addTableModelListener(this);
      // Tells listeners such as a JTable that the columns may have changed, so they rebuild from
      // the new model.
      fireTableStructureChanged();
   }

   public Object getValueAt( int row, int col )
   {
      return wrappedModel.getValueAt(row,col);
   }

   public void setValueAt( Object value, int row, int col )
   {
      wrappedModel.setValueAt(value,row,col);
   }

   public int getRowCount()
   {
      return wrappedModel == null ? 0 : wrappedModel.getRowCount();
   }

   public int getColumnCount()
   {
      return wrappedModel == null ? 0 : wrappedModel.getColumnCount();
   }

   public String getColumnName( int column )
   {
      return wrappedModel.getColumnName(column);
   }

   public Class getColumnClass( int column )
   {
      return wrappedModel.getColumnClass(column);
   }

   public boolean isCellEditable( int row, int col )
   {
      return wrappedModel.isCellEditable(row,col);
   }

   public void tableChanged( TableModelEvent e )
   {
      // Passes the wrapped model's event object on unchanged, so listeners see the wrapped model
      // as its source and the same row and column range.
      fireTableChanged(e);
   }
}
