package com.contrarywind.interfaces;

/**
 * Stand-in for the picker library (com.bigkoo.pickerview / com.contrarywind), which the registry
 * does not serve: an item that gives the options picker the text to show for it.
 */
public interface IPickerViewData {
    String getPickerViewText();
}
