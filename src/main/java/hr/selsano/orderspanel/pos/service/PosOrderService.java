package hr.selsano.orderspanel.pos.service;

import hr.selsano.orderspanel.panel.dto.PanelOrder;
import hr.selsano.orderspanel.pos.dto.PosOrder;

/**
 * Service layer interface.
 */
public interface PosOrderService {

	/**
	 * Saves the pos order. Publishes and finally returns it.
	 *
	 * @param posOrder the given {@link PosOrder} POS order. May not be {@code null}.
	 *
	 * @return the saved order.
	 */
	PanelOrder savePosOrder(final PosOrder posOrder);

	/**
	 * Save the storno order.
	 *
	 * @param posOrder the given {@link PosOrder} POS order. May not be {@code null}.
	 *
	 * @return the saved order.
	 */
	PanelOrder saveStornoOrder(final PosOrder posOrder);
}
