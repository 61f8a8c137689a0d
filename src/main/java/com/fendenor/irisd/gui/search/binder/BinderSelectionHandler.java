package com.fendenor.irisd.gui.search.binder;

import com.fendenor.irisd.gui.search.binder.model.Binder;
import com.fendenor.irisd.persistence.dao.DaoException;
import com.fendenor.irisd.persistence.dao.GenericDao;

import java.util.List;

/**
 * binder handler - this interface provides access to the selected binders
 * to perform operations against them.
 */
public interface BinderSelectionHandler {
    /**
     * get selected binders.
     * @return selected binders
     */
    List<Binder> getSelectedBinders();
    /**
     * get binder DAO.
     * @return binder dao
     */
    GenericDao<Binder, Long> getBinderDao();
    /**
     * add new binder.
     * @param binderName - binder name
     * @return new binder
     * @throws DaoException - exception
     */
    Binder addBinder(String binderName) throws DaoException;
    /**
     * remove the given binders.
     * @param binders - binders to remove
     */
    void removeBinders(List<Binder> binders);
    /**
     * set the selected binder.
     * @param binder - the selected binder
     */
    void setSelectedBinder(Binder binder);
}
