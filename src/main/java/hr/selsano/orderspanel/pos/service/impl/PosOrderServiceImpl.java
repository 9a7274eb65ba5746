/*
 * Takes orders coming from a POS and merges each into the stored POS order with the same posId and
 * sifraKase, or uses it as new when none exists. It then converts the result to a PanelOrder,
 * publishes it and stores it. savePosOrder passes on only the items that arrived in this call.
 * saveStornoOrder takes the whole order, storns its panel items whose status is 0 and sets panel
 * status 3.
 */
package hr.selsano.orderspanel.pos.service.impl;

import hr.selsano.orderspanel.PublishService;
import hr.selsano.orderspanel.panel.dto.PanelOrder;
import hr.selsano.orderspanel.panel.dto.PanelOrderItem;
import hr.selsano.orderspanel.panel.repository.PanelOrderRepository;
import hr.selsano.orderspanel.panel.service.OrderConverterService;
import hr.selsano.orderspanel.pos.dto.PosOrder;
import hr.selsano.orderspanel.pos.dto.PosOrderItem;
import hr.selsano.orderspanel.pos.repository.PosOrderRepository;
import hr.selsano.orderspanel.pos.service.PosOrderService;

import java.time.LocalDateTime;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PosOrderServiceImpl implements PosOrderService {

	@Autowired
	private PublishService publishService;
	@Autowired
	private PosOrderRepository posOrderRepository;
	@Autowired
	private OrderConverterService orderConverterService;
	@Autowired
	private PanelOrderRepository panelOrderRepository;

	@Override
	public PanelOrder savePosOrder(final PosOrder posOrder) {
		// Every incoming item gets status 1 before merging, and stavke must not be null.
		posOrder.getStavke().forEach(posOrderItem -> posOrderItem.setStatus(1));

		// We append the new items into the existing order
		PosOrder currentOrder = posOrderRepository.findByPosIdAndSifraKase(posOrder.getPosId(), posOrder.getSifraKase())
				.map(order -> order.addStavkeToOrder(posOrder.getStavke()))
				.map(order -> order.setStatus(posOrder.getStatus()))
				.map(order -> order.updateChangeableData(posOrder))
				.orElse(posOrder);

		// List of POS ids for filtering "old" items(the ones that were here in the source order object
		// but not in the one fetched from DB
		List<Long> posOrderItemsPosIds = posOrder.getStavke().stream()
				.map(PosOrderItem::getPosId)
				.collect(Collectors.toList());

		// The posIds are gathered before saving because the saved order holds both old and new
		// items. Example: stored items 10 and 11 plus incoming 12 save as 10, 11, 12, and the
		// filter keeps only 12. A stored item whose posId repeats an incoming one is kept as well.
		PosOrder savedPosOrder = posOrderRepository.save(currentOrder);

		List<PosOrderItem> newItems = savedPosOrder.getStavke().stream()
				.filter(posOrderItem -> posOrderItemsPosIds.contains(posOrderItem.getPosId()))
				.collect(Collectors.toList());

		// we remap the id onto the source object
		posOrder.setId(savedPosOrder.getId());
		// and keep only the new items on it.
		posOrder.setStavke(newItems);
		// mapToPanelOrder sees the database id but only the new items. The result is published
		// first and stored in the panel repository afterwards.
		PanelOrder panelOrder = orderConverterService.mapToPanelOrder(posOrder);
		panelOrder.setNewItemSet(true);

		publishService.publish(panelOrder);

		panelOrderRepository.save(panelOrder);

		return panelOrder;
	}

	@Override
	public PanelOrder saveStornoOrder(final PosOrder posOrder) {

		PosOrder currentOrder = posOrderRepository
				.findByPosIdAndSifraKase(posOrder.getPosId(), posOrder.getSifraKase())
				.orElse(posOrder);

		currentOrder.setStatus(posOrder.getStatus());

		final PosOrder savedStornoOrder = posOrderRepository.save(currentOrder);
		final PanelOrder panelOrder = orderConverterService.getPanelOrderFromPosOrder(savedStornoOrder);
		// Only items whose status equals 0 are storned, across every slijed, and a null item
		// status throws here.
		panelOrder.getSlijedovi()
				.forEach(slijed -> slijed.getItems().stream()
						.filter(item -> item.getStatus().compareTo(0) == 0)
						.forEach(PanelOrderItem::stornoItem));
		panelOrder.setZavrsnoVrijeme(LocalDateTime.now());

		panelOrder.setStatus(3);
		PanelOrder savedOrder = panelOrderRepository.save(panelOrder);
		// Both flags are set on the instance returned by save, after the save call and before
		// publishing.
		savedOrder.setJustStorned(true);
		savedOrder.setNewItemSet(true);

		publishService.publish(savedOrder);

		return savedOrder;
	}
}
