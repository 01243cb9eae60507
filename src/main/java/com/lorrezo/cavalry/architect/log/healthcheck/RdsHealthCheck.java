/*
 * Checks the database by opening one connection from the injected DataSource and closing it at
 * once; a SQLException while doing so yields an unhealthy result carrying that exception.
 */
package com.lorrezo.cavalry.architect.log.healthcheck;

import com.codahale.metrics.health.HealthCheck;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RdsHealthCheck extends HealthCheck {

    private DataSource dataSource;

    @Override
    protected Result check() throws Exception {
        try {
            // Healthy means only that a connection could be obtained; no query is run on it.
            Connection conn = dataSource.getConnection();
            conn.close();
            return Result.healthy();
        } catch (SQLException e) {
            return Result.unhealthy(e);
        }
    }

    @Autowired
    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }
}
