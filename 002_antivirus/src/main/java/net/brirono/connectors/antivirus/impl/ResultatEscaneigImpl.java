/*
 * Converts a scan engine Result into a status, message and threat list for callers. The
 * constructor checks the engine's status name against the known names and fills the fields through
 * their setters. For a clean result it also compares the virus-definition date, plus the allowed
 * number of days, with today. Infected results get a localized text summary and a list of
 * InfectionInfo beans. A null Result, or a status name that matches none of the checks, leaves the
 * defaults: status 0 (STATUS_OK), a null message and a null list.
 */
package net.brirono.connectors.antivirus.impl;

import com.symantec.scanengine.api.Result;
import com.symantec.scanengine.api.ResultStatus;
import com.symantec.scanengine.api.ThreatInfo;
import com.symantec.scanengine.api.ThreatInfoEx;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import net.brirono.connectors.antivirus.ResultatEscaneig;
import net.brirono.connectors.antivirus.beans.InfectionInfo;
import net.brirono.connectors.antivirus.constants.Constants;
import net.brirono.ctti.canigo.services.i18n.I18nService;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class ResultatEscaneigImpl implements ResultatEscaneig {

	private Result resultat = null;

	private int estat;

	private String missatge;

	private ArrayList arrayVirus = null;

	/**
	 * The logger is registered under the connector class, so these entries appear in that class's
	 * log category.
	 */
	private static Log log = LogFactory.getLog(AntivirusConnectorImpl.class);

	/**
	 * Each status check is a separate if rather than an else-if chain; at most one can match,
	 * because a status has a single name.
	 */
	public ResultatEscaneigImpl(Result resultat, int numDayDBCaduc) {

		int totalInfection = 0;
		Date dataActual = null;
		Date dataAux = null;
		String infoVirString = null;
		ArrayList arrayVirus = null;
		SimpleDateFormat sdf = null;

		Calendar toDay = Calendar.getInstance();
		ResultStatus res = null;
		log
				.info("Inici del proc\ufffds conversi\ufffd del resultat del escaneig...");
		try {
			log.debug("[ResultatEscaneigImpl][ResultatEscaneigImpl] Inici");
			sdf = new SimpleDateFormat("dd/MM/yyyy");

			// Formatting to dd/MM/yyyy and parsing back drops the time of day, so today becomes
			// midnight and compares cleanly with the expiry date.
			dataActual = sdf.parse(sdf.format(toDay.getTime()));

			this.resultat = resultat;

			if (resultat != null) {
				res = resultat.getStatus();

				if (res.name().equals(Constants.CLEAN)) {

					// Expiry is definition date plus numDayDBCaduc days; with definitions from day
					// D and 5 allowed days, expiry is D+5, so a scan on D+6 warns and a scan on
					// D+5 stays OK. If sumaDates returns null, the before call throws and the
					// catch below sets a warning.
					dataAux = sumaDates(resultat.getDefinitionDate(),
							numDayDBCaduc);
					if (dataAux.before(dataActual)) {
						this.setEstat(Constants.STATUS_WARN);
						this.setMissatge(Constants.MIS_BD_CADUCADA);
						this.setArrayVirus(null);

						log
								.debug("[ResultatEscaneigImpl][ResultatEscaneigImpl] Base de dades Caducada!");

					} else {
						log.info("S'han trobat 0 amenaces.");
						this.setEstat(Constants.STATUS_OK);
						this.setMissatge(null);
						this.setArrayVirus(null);

					}
				}

				if (res.name().equals(Constants.FILE_ACCESS_FAILED)) {
					this.setEstat(Constants.STATUS_WARN);
					this.setMissatge(Constants.FILE_ACCESS_FAILED);
					this.setArrayVirus(null);

					log
							.debug("[ResultatEscaneigImpl][ResultatEscaneigImpl] FILE_ACCESS_FAILED");

				}

				if (res.name().equals(Constants.INFECTED_REPLACED)
						|| res.name().equals(Constants.INFECTED_UNREPAIRED)) {
					// The status is set to KO before the message and list are built, so a failure
					// while building them keeps KO when the catch runs.
					this.setEstat(Constants.STATUS_KO);
					ThreatInfoEx[] threatInfo = resultat.getThreatInfo();
					infoVirString = informacioVirus(threatInfo);
					arrayVirus = informacioVirusArray(resultat.getThreatInfo());

					this.setMissatge(infoVirString);
					this.setArrayVirus(arrayVirus);

					log.info("S'han trobat " + threatInfo.length + " amenaces.");
				}

				// A literal name is used here because the matching constant holds extra text after
				// the name.
				if (res.name().equals("INTERNAL_SERVER_ERROR")) {

					log
							.debug("[ResultatEscaneigImpl][ResultatEscaneigImpl] INTERNAL_SERVER_ERROR");
					this.setEstat(Constants.STATUS_WARN);
					this.setMissatge(Constants.INTERNAL_SERVER_ERROR);
					this.setArrayVirus(null);

				}

				if (res.name().equals("NO_AV_LICENSE")) {
					log
							.debug("[ResultatEscaneigImpl][ResultatEscaneigImpl] NO_AV_LICENSE");
					this.setEstat(Constants.STATUS_WARN);
					this.setMissatge(Constants.NO_AV_LICENSE);
					this.setArrayVirus(null);

				}

			}

			log.info("Final del proc\ufffds conversi\ufffd del resultat del escaneig.");
		} catch (Exception e) {
			log
					.error("[ResultatEscaneigImpl][ResultatEscaneigImpl] Error en el proc\ufffds de conversi\ufffd del resultat de l'escaneig "
							+ e.getMessage());
			e.printStackTrace();
			// An error during conversion becomes a warning with the internal-error message, unless
			// the result has already been marked infected.
			if (this.estat != Constants.STATUS_KO) {
				this.setEstat(Constants.STATUS_WARN);
				this.setMissatge(Constants.INTERNAL_SERVER_ERROR);
				this.setArrayVirus(null);
			}
		}

	}

	/**
	 * Adds numDayDBCaduc whole days in milliseconds to the definition date, then truncates to
	 * midnight through the same format and parse round trip. Returns null on any exception, such
	 * as a null definition date.
	 */
	private Date sumaDates(Date definitionDate, int numDayDBCaduc) {
		SimpleDateFormat sdf = null;
		Date novaDataCaducitat = null;
		try {
			log.debug("[ResultatEscaneigImpl][sumaDates] Inici");
			sdf = new SimpleDateFormat("dd/MM/yyyy");
			long defDate = definitionDate.getTime();
			// The day length is an int product widened to long when multiplied by the day count,
			// so large day counts do not overflow here.
			long dia = 24 * 60 * 60 * 1000;
			long diesCaducitat = dia * numDayDBCaduc;
			long periodeCalculat = defDate + diesCaducitat;
			novaDataCaducitat = new Date(periodeCalculat);
			log.debug("[ResultatEscaneigImpl][sumaDates] final");
			return sdf.parse(sdf.format(novaDataCaducitat));
		} catch (Exception e) {
			log
					.error("[ResultatEscaneigImpl][sumaDates] Error: "
							+ e.getMessage());
			return null;
		}

	}

	/**
	 * A Spring context is loaded from the classpath on every call to fetch the i18n service, and
	 * closed in finally. Failures while creating the context happen before the try, so they reach
	 * the constructor's catch instead of returning null.
	 */
	private String informacioVirus(ThreatInfo[] threatInfo) {

		StringBuffer missatge = null;
		ClassPathXmlApplicationContext appContext = new ClassPathXmlApplicationContext(
				"spring/canigo-services-i18n.xml");
		BeanFactory factory = appContext;
		I18nService service = (I18nService) factory.getBean("i18nService");
		try {
			log.debug("[ResultatEscaneigImpl][informacioVirus] Inici");
			missatge = new StringBuffer();
			String amenaces1 = service.getMessage("antivirus.message1");
			String amenaces2 = service.getMessage("antivirus.message2");
			int elem = 0;
			// The header puts the threat count between the two localized texts, and each threat
			// then adds one line, numbered from 0, with its id, name, category, file name and
			// disposition.
			missatge.append(amenaces1 + " " + threatInfo.length + " "
					+ amenaces2 + "\n");
			for (int i = 0; i < threatInfo.length; i++) {
				missatge.append(i + " ");
				missatge.append(threatInfo[i].getViolationId() + " ");
				missatge.append(threatInfo[i].getViolationName() + " ");
				missatge.append(threatInfo[i].getThreatCategory() + " ");
				missatge.append(threatInfo[i].getFileName() + " ");
				missatge.append(threatInfo[i].getDisposition() + " \n");
				elem++;
			}

			log
					.debug("[ResultatEscaneigImpl][informacioVirus] S'han trobat "
							+ elem + " amenaces");
			log.debug(missatge.toString());
			log.debug("[ResultatEscaneigImpl][informacioVirus] Final");
			return missatge.toString();
		} catch (Exception e) {
			log
					.error("[ResultatEscaneigImpl][informacioVirus] Error: "
							+ e.getMessage());
			return null;
		} finally {
			appContext.close();
		}
	}

	/**
	 * Builds one InfectionInfo per threat with the same fields as the text summary; it returns
	 * null instead of a partial list if any step throws.
	 */
	private ArrayList informacioVirusArray(ThreatInfo[] threatInfo) {
		ArrayList arrayVir = null;
		InfectionInfo info = null;
		try {
			log.debug("[ResultatEscaneigImpl][informacioVirusArray] Inici");
			arrayVir = new ArrayList();
			for (int i = 0; i < threatInfo.length; i++) {
				info = new InfectionInfo();
				info.setDisposition(threatInfo[i].getDisposition());
				info.setFileName(threatInfo[i].getFileName());
				info.setThreadCategory(threatInfo[i].getThreatCategory());
				info.setViolationId(threatInfo[i].getViolationId());
				info.setViolationName(threatInfo[i].getViolationName());
				arrayVir.add(info);

			}
			log.debug("[ResultatEscaneigImpl][informacioVirusArray] Final");
			return arrayVir;
		} catch (Exception e) {
			log.error("[ResultatEscaneigImpl][informacioVirusArray] Error: "
					+ e.getMessage());
			return null;
		}

	}

	public int getEstat() {
		return estat;
	}

	public void setEstat(int estat) {
		this.estat = estat;
	}

	public String getMissatge() {
		return missatge;
	}

	public void setMissatge(String missatge) {
		this.missatge = missatge;
	}

	public ArrayList getArrayVirus() {
		return arrayVirus;
	}

	public void setArrayVirus(ArrayList arrayVirus) {
		this.arrayVirus = arrayVirus;
	}

	public Result getResultat() {
		return resultat;
	}
	
	public void setResultat(Result resultat) {
		this.resultat = resultat;
	}

}
