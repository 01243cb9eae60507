/*
 * Stands in as a DataSource where no database is configured. init and close do nothing, so code
 * that calls them on a data source still works. Every DataSource and Wrapper method throws an
 * UnsupportedOperationException carrying TIP, so the failure shows up only when something actually
 * tries to use the database.
 */
package com.lorrezo.cavalry.architect.support;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

import javax.sql.DataSource;

/**
 * @Title: DummyDataSource
 * @Description: 兼容无数据库环境下错误 对dal无影响，相当于dao层对外的Mock
 */
public class DummyDataSource implements DataSource {

    /**
     * The message carried by every exception thrown below; it says the database is not configured
     * correctly.
     */
    private static final String TIP = "数据库未正确配置";

    /**
     * An intentional no-op, so an init call succeeds even though there is nothing to set up.
     */
    public void init() {
        //donothing
    }

    /**
     * Also a no-op, since no connections are ever opened that would need closing.
     */
    public void close() {
        //donothing
    }

    @Override
    public Connection getConnection() throws SQLException {
        // The exception is unchecked rather than an SQLException, so it passes through catch
        // (SQLException) blocks to the first caller that does not handle it.
        throw new UnsupportedOperationException(TIP);
    }

    @Override
    public Connection getConnection(String username, String password) throws SQLException {
        throw new UnsupportedOperationException(TIP);
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        // Even unwrapping fails, so code looking for a driver-specific type gets the same error
        // instead of null.
        throw new UnsupportedOperationException(TIP);
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        // Throws instead of answering false, so any wrapper check also shows the missing
        // configuration.
        throw new UnsupportedOperationException(TIP);
    }

    @Override
    public PrintWriter getLogWriter() throws SQLException {
        // The log writer accessors throw as well; no writer can be set or read on this
        // placeholder.
        throw new UnsupportedOperationException(TIP);
    }

    @Override
    public void setLogWriter(PrintWriter out) throws SQLException {
        throw new UnsupportedOperationException(TIP);
    }

    @Override
    public void setLoginTimeout(int seconds) throws SQLException {
        // The timeout accessors throw too, so no login timeout is ever stored here.
        throw new UnsupportedOperationException(TIP);
    }

    @Override
    public int getLoginTimeout() throws SQLException {
        throw new UnsupportedOperationException(TIP);
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        // Throws the unchecked exception instead of the declared SQLFeatureNotSupportedException,
        // in keeping with every other method here.
        throw new UnsupportedOperationException(TIP);
    }
}
