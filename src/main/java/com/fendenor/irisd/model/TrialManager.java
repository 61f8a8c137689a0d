package com.fendenor.irisd.model;

import com.fendenor.irisd.persistence.dao.DaoException;
import com.fendenor.irisd.persistence.dao.GenericDao;
import com.fendenor.irisd.persistence.jdbc.dao.JdbcDaoFactory;
import com.fendenor.irisd.util.ApplicationProperties;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Keeps track of whether or not the trial is valid. Contains method for
 * examining the trial state.
 */
public final class TrialManager {
	private static final Logger LOG = Logger.getLogger(TrialManager.class);

	private static TrialManager instance = null;

	private final GenericDao<Trial, Long> trialDao = JdbcDaoFactory
			.getFactory().getTrialDao();

	private TrialManager() {
	}

	/**
	 * Returns the access point to this singleton.
	 * 
	 * @return the access point to this singleton.
	 */
	public static synchronized TrialManager getInstance() {
		if (instance == null) {
			instance = new TrialManager();
		}
		return instance;
	}

	/**
	 * Grants use on a set number of distinct days. Each new day of use is
	 * counted; once the count reaches the limit, the trial is no longer valid.
	 * 
	 * @return true if the trial is valid.
	 */
	public boolean isTrialValid() {
		try {
			final List<Trial> trials = trialDao.findAll();

			if (!trials.isEmpty()) {
				// Only the first stored row is used.
				final Trial trial = trials.get(0);
				// 45 is passed as the default when trial-days is not configured.
				final int maxDays = ApplicationProperties.getInt("trial-days",
						45);
				final int times = trial.getTimes();
				// trial a limited number of unique days, and then that's it
				if (times >= maxDays) {
					// The check comes before the increment: with a limit of 45, a stored count of
					// 44 passes and becomes 45 on a new day, and every later call returns false,
					// even on that same day.
					return false;
				}

				final long lastTime = trial.getLastUse();
				final Calendar today = Calendar.getInstance();
				final Calendar lastUse = Calendar.getInstance();
				lastUse.setTime(new Date(lastTime));
				LOG.debug("Last usage: " + lastUse);

				// Compares calendar dates in the default time zone, so any number of uses on one
				// day counts once.
				if (today.get(Calendar.DAY_OF_MONTH) != lastUse
						.get(Calendar.DAY_OF_MONTH)
						|| today.get(Calendar.MONTH) != lastUse
								.get(Calendar.MONTH)
						|| today.get(Calendar.YEAR) != lastUse
								.get(Calendar.YEAR)) {
					final Trial updateTrial = new Trial(times + 1,
							today.getTimeInMillis());
					trialDao.update(updateTrial);
				}
			} else {
				// First use ever: the count starts at 1 and the trial is valid.
				final Trial trial = new Trial(1, new Date().getTime());
				trialDao.add(trial);
			}
			return true;
		} catch (DaoException e) {
			LOG.error(e);
			// A storage failure makes the trial invalid.
			return false;
		}
	}
}
