package hr.selsano.orderspanel.configuration;

/**
 * InterfaceServis dohvata properties iz aplikacije
 */
public interface PropertiesService {
	/**
	 * Ponovno učitavanje parametara
	 */
	void reloadParameters();

	/**
	 * Maksimalan broj panela
	 * @return Broj sesija
	 */
	String getMaxSessions();

	/**
	 * Pribavlja url servisa za notifikacije
	 * @return Url notifikacije
	 */
	String getNotificationServiceUrl();

	/**
	 * Pribavlja broadcast message
	 * @return Message
	 */
	String getBroadcastCallWaiterMessage();

	/**
	 * Pribavlja putanju zvuka notifikacije
	 * @return Putanja
	 */
	String getNotificationSoundPath();

	/**
	 * Pribavlja poruku o viđenom nalogu
	 * @return Poruka
	 */
	String getSeenMessage();


}
