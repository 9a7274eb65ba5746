/*
 * Contract with two ways of producing a PanelOrder from a PosOrder; the second takes an updated
 * POS order.
 */
package hr.selsano.orderspanel.panel.service;

import hr.selsano.orderspanel.panel.dto.PanelOrder;
import hr.selsano.orderspanel.pos.dto.PosOrder;

public interface OrderConverterService {
    PanelOrder mapToPanelOrder(final PosOrder posOrder);

    PanelOrder getPanelOrderFromPosOrder(final PosOrder updatedPosOrder);
}
