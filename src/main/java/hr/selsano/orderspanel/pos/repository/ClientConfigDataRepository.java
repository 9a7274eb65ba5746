/*
 * Spring Data JPA repository for ClientConfigData keyed by Long, offering only the inherited CRUD
 * and paging methods.
 */
package hr.selsano.orderspanel.pos.repository;

import hr.selsano.orderspanel.panel.dto.ClientConfigData;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ClientConfigDataRepository extends JpaRepository<ClientConfigData, Long> {
	
}
