/*
 * Declares the callback that receives a map point chosen as an address.
 */
package ru.tt.taxionline.ui.map.common;

import ru.tt.taxionline.services.map.MapService;

public interface AddressSelectionListener
{
    void onAddressSelected(MapService.MapPointInfo info);
}
