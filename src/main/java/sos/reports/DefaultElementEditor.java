/*
 * Adapts one Swing component (combo box, text field or check box) to the ElementEditor interface
 * for report elements. Each constructor picks a matching inner delegate, and the outer editor
 * forwards every editing call to it. The delegates call back into the outer stopCellEditing when
 * their component fires, and they fire stop and cancel events through the outer
 * AbstractCellEditor's listener list. A delegate loads the element's object into its component in
 * getElementEditorComponent and reads it back in getCellEditorValue. The click count and
 * mouse-over flag live in the outer editor and are read on each call.
 */
package sos.reports;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.event.CellEditorListener;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;

public class DefaultElementEditor extends AbstractCellEditor implements ElementEditor {
	private ElementEditor delegate;
	/**
	 * Clicks needed before a mouse event starts editing; the combo box and text field constructors
	 * raise it to 2, and AbstractDelegate.isCellEditable reads it on each event, so
	 * setClickCountToStart affects later events.
	 */
	private int clickCountToStart = 1;
	/**
	 * When false, getMouseOverComponent returns null without asking the delegate.
	 */
	private boolean mouseOverEnabled = true;

	public DefaultElementEditor(JComboBox comp) {
		super();
		clickCountToStart = 2;
		delegate = new ComboBoxDelegate(comp);
	}
	public DefaultElementEditor(JTextField comp) {
		super();
		clickCountToStart = 2;
		delegate = new TextFieldDelegate(comp);
	}
	public DefaultElementEditor(JCheckBox comp) {
		super();
		delegate = new CheckBoxDelegate(comp);
	}

	/**
	 * Delegates keep no listeners of their own: registration throws AssertionError, and the fire
	 * calls below resolve to the enclosing DefaultElementEditor's protected methods, since the
	 * delegate is not itself an AbstractCellEditor.
	 */
	abstract class AbstractDelegate implements ElementEditor, ActionListener, ItemListener, Serializable {
		public void addCellEditorListener(CellEditorListener l) {
			throw new AssertionError();
		}
		public void removeCellEditorListener(CellEditorListener l) {
			throw new AssertionError();
		}
		
		public void cancelCellEditing() {
			fireEditingCanceled();
		}
		public boolean stopCellEditing() {
			fireEditingStopped();
			return true;
		}
		public boolean shouldSelectCell(EventObject evt) {
			return true;
		}
		/**
		 * Only mouse events are counted: with clickCountToStart 2, a single click (count 1)
		 * returns false and a double click returns true; any non-mouse event returns true.
		 */
		public boolean isCellEditable(EventObject evt) {
			if (evt instanceof MouseEvent) {
				if (((MouseEvent)evt).getClickCount() < clickCountToStart) {
					return false;
				}
			}
			return true;
		}

		/**
		 * Both listener methods go through the outer stopCellEditing, which calls back into the
		 * delegate's own stopCellEditing, including the combo box override.
		 */
		public void actionPerformed(ActionEvent e) {
			DefaultElementEditor.this.stopCellEditing();
		}
		public void itemStateChanged(ItemEvent evt) {
			DefaultElementEditor.this.stopCellEditing();
		}
	}

	
	class CheckBoxDelegate extends AbstractDelegate {
		private JCheckBox checkBox;

		CheckBoxDelegate(JCheckBox box) {
			super();
			this.checkBox = box;
			// Clicking the box fires an action event, so each toggle ends editing at once.
			checkBox.addActionListener(this);
		}
		public Object getCellEditorValue() {
			return checkBox.isSelected();
		}
		
		
		public Component getMouseOverComponent(final JReportPane reportPane, final Element element) {
			return null;
		}
		/**
		 * A Boolean is used as is, a String selects the box only when it equals "true" exactly,
		 * and any other object or null leaves it unchecked.
		 */
		public Component getElementEditorComponent(JReportPane reportPane, Element element) {
			Object obj = element.getObject();
			boolean s;
			if (obj instanceof Boolean) {
				s = ((Boolean)obj).booleanValue();
			}
			else if (obj instanceof String) {
				s = obj.equals("true");
			}
			else {
				s = false;
			}
			checkBox.setSelected(s);
			return checkBox;
		}		
	}
	class ComboBoxDelegate extends AbstractDelegate {
		private JComboBox comboBox;

		ComboBoxDelegate(JComboBox box) {
			super();
			this.comboBox = box;
			// This Swing client property makes the combo box UI behave as it does inside a JTable
			// cell editor.
			comboBox.putClientProperty("JComboBox.isTableCellEditor", Boolean.TRUE);
			// Picking an item fires an action event, which ends editing.
			comboBox.addActionListener(this);
		}
		public Object getCellEditorValue() {
			return comboBox.getSelectedItem();
		}
		
		
		/**
		 * Builds a new arrow button on each call, 20 pixels wide, against the right edge of the
		 * element's rectangle and as tall as it; for a rectangle at x 100 with width 80, the
		 * button spans x 160 to 180.
		 */
		public Component getMouseOverComponent(final JReportPane reportPane, final Element element) {
			Rectangle r = reportPane.getElementRectangle(element);
			int cellX = r.x;
			int cellY = r.y;
			int cellWidth = r.width;
			int cellHeight = r.height;

			JButton arrowButton = new BasicArrowButton(BasicArrowButton.SOUTH, Color.white, UIManager.getColor("controlShadow"), UIManager.getColor("controlDkShadow"), UIManager.getColor("controlLtHighlight"));
			int arrowWidth = 20;
			arrowButton.setBounds(cellX + cellWidth - arrowWidth, cellY, arrowWidth, cellHeight);
			arrowButton.putClientProperty("elementEditor.componentPositioned", Boolean.TRUE);
			// A click starts editing this element through the pane, then opens the popup if the
			// pane's editor component is a combo box.
			arrowButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					reportPane.editElement(element, null);
					Component editorComponent = reportPane.getEditorComponent();
					editorComponent.repaint();
					if (editorComponent instanceof JComboBox) {
						((JComboBox)editorComponent).setPopupVisible(true);
					}
				}
			});
			return arrowButton;
		}
		public Component getElementEditorComponent(JReportPane reportPane, Element element) {
			Object obj = element.getObject();
			comboBox.setSelectedItem(obj);
			return comboBox;
		}
		/**
		 * A drag event returns false, and every other event returns true.
		 */
		public boolean shouldSelectCell(EventObject evt) {
			if (evt instanceof MouseEvent) {
				// dragging the mouse does not select the cell
				return  ((MouseEvent) evt).getID() != MouseEvent.MOUSE_DRAGGED;
			} else return true;
		}

		
		/**
		 * For an editable combo box, JComboBox.actionPerformed makes the text in its editor the
		 * selected item, so getCellEditorValue sees typed text once the stop event fires.
		 */
		public boolean stopCellEditing() {
			if (comboBox.isEditable()) {
				comboBox.actionPerformed(new ActionEvent(DefaultElementEditor.this, 0, ""));
			}
			return super.stopCellEditing();
		}
	}
	
	class TextFieldDelegate extends AbstractDelegate {
		private JTextField textField;

		TextFieldDelegate(JTextField field) {
			super();
			this.textField = field;
			textField.addActionListener(this);
			// Enter fires an action event, which ends editing.
			KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
			// Binds Escape to no action in this field's own map, above the maps it shares with
			// other fields, so the text field does not handle Escape itself.
			InputMap map = textField.getInputMap();
			map.put(escape, "none");
		}
		
		public Object getCellEditorValue() {
			// A formatted field returns its committed value object, not the raw text being typed.
			if (textField instanceof JFormattedTextField) {
				return ((JFormattedTextField)textField).getValue();
			}
			else {
				return textField.getText();
			}
		}

		
		public Component getMouseOverComponent(final JReportPane reportPane, final Element element) {
			return null;
		}
		/**
		 * The font takes family and size from the element's attributes but is always plain, and
		 * the margin is zeroed. A formatted field receives the object itself; others get its
		 * toString, or an empty string for null.
		 */
		public Component getElementEditorComponent(JReportPane reportPane, Element element) {
			Object o = element.getObject();
			AttributeSet attrs = element.getAttributes();
			String family = StyleConstants.getFontFamily(attrs);
			int size = StyleConstants.getFontSize(attrs);
			Font f = new Font(family, Font.PLAIN, size);
			textField.setFont(f);
			textField.setMargin(new Insets(0, 0, 0, 0));
			if (textField instanceof JFormattedTextField) {
				((JFormattedTextField)textField).setValue(o);
			}
			else {
				textField.setText(o != null ? o.toString() : "");
			}
			return textField;
		}
	}
	
	public void cancelCellEditing() {
		delegate.cancelCellEditing();
	}
	public Object getCellEditorValue() {
		return delegate.getCellEditorValue();
	}
	public int getClickCountToStart() {
		return clickCountToStart;
	}
	public Component getMouseOverComponent(JReportPane reportPane, Element element) {
		if (!isMouseOverEnabled()) {
			return null;
		}
		return delegate.getMouseOverComponent(reportPane, element);
	}
	public Component getElementEditorComponent(JReportPane reportPane, Element element) {
		return delegate.getElementEditorComponent(reportPane, element);
	}
	
	public boolean isCellEditable(EventObject evt) {
		return delegate.isCellEditable(evt);
	}
	public boolean isMouseOverEnabled() {
		return mouseOverEnabled;
	}
	public void setMouseOverEnabled(boolean v) {
		this.mouseOverEnabled = v;
	}
	public void setClickCountToStart(int clickCountToStart) {
		this.clickCountToStart = clickCountToStart;
	}
	public boolean shouldSelectCell(EventObject evt) {
		return delegate.shouldSelectCell(evt);
	}
	public boolean stopCellEditing() {
		return delegate.stopCellEditing();
	}
}
