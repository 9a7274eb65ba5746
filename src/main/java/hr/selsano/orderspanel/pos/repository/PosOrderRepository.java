package hr.selsano.orderspanel.pos.repository;

import hr.selsano.orderspanel.pos.dto.PosOrder;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

/**
 * Repository layer.
 */
@Repository
public interface PosOrderRepository extends JpaRepository<PosOrder, Long> {

	/**
	 * Retrieves {@link PosOrder} based on the posId and sifraKase.
	 *
	 * @param posId     posId.
	 * @param sifraKase sifraKase.
	 * @return PosOrder.
	 */
	Optional<PosOrder> findByPosIdAndSifraKase(final Long posId, final String sifraKase);
}
