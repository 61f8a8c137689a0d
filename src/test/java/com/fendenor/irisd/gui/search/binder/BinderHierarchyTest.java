/*
 * Checks that a BinderAdmin built on a fresh database under a temporary home hands out new binders
 * through its selection handler, and that selecting a binder rebuilt from a stored id gives back
 * the binder in the list. Setup points user.home at the temporary folder and clears the cached
 * JDBC connection and DAO factory by reflection, so each test starts the way a new program run
 * would; teardown clears them again before home is restored.
 */
package com.fendenor.irisd.gui.search.binder;

import static org.junit.Assert.assertEquals;

import com.fendenor.irisd.gui.search.binder.model.Binder;
import com.fendenor.irisd.persistence.jdbc.JdbcUtility;
import com.fendenor.irisd.persistence.jdbc.dao.JdbcDaoFactory;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.util.Collections;

import javax.swing.JFrame;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Binders read back from the database take the place of the stored ones in the binder list.
 */
public class BinderHierarchyTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String home;

    private JFrame owner;

    @Before
    public void setHome() throws Exception {
        home = System.getProperty("user.home");
        // Database files are created under the temporary folder; the old value waits in home for
        // restoreHome.
        System.setProperty("user.home", folder.getRoot().getAbsolutePath());
        // Cleared before the frame and admin exist, so nothing cached by an earlier test in the
        // same JVM is reused.
        forgetDatabase();
        owner = new JFrame();
    }

    @After
    public void restoreHome() throws Exception {
        owner.dispose();
        // The connection this test opened is closed while user.home still points at the temporary
        // folder.
        forgetDatabase();
        System.setProperty("user.home", home);
    }

    /** What a new start of the program sees: no open database. */
    private static void forgetDatabase() throws Exception {
        final Field connection = JdbcUtility.class.getDeclaredField("connection");
        connection.setAccessible(true);
        if (connection.get(null) != null) {
            ((Connection) connection.get(null)).close();
        }
        // Both static fields end up null, so the next use finds nothing cached.
        connection.set(null, null);
        final Field factory = JdbcDaoFactory.class.getDeclaredField("factory");
        factory.setAccessible(true);
        factory.set(null, null);
    }

    @Test
    public void newBindersAreListedAndSelectable() throws Exception {
        final BinderAdmin admin = new BinderAdmin(owner);
        final BinderSelectionHandler handler = admin.getBinderSelectionHandler();
        final Binder contracts = handler.addBinder("Contracts");
        final Binder letters = handler.addBinder("Letters");

        // A new Binder made only from the stored id and name, with null as its third argument,
        // plays the part of one read back from the database; the selection must still yield the
        // contracts binder as added.
        handler.setSelectedBinder(new Binder(contracts.getId(), "Contracts", null));
        assertEquals(Collections.singletonList(contracts), handler.getSelectedBinders());
        // Index 1 is Letters, the second binder added.
        handler.setSelectedBinder(admin.getBinders().get(1));
        assertEquals(Collections.singletonList(letters), handler.getSelectedBinders());
        admin.close();
    }
}
