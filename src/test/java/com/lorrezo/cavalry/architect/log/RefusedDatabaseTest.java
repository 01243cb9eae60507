/*
 * Starts the test application with a database URL that nothing answers. The Druid pool is built,
 * but every connection attempt fails. The test checks that the health log marks rds unhealthy and
 * carries the pool's timeout error text.
 */
package com.lorrezo.cavalry.architect.log;

import static org.assertj.core.api.Assertions.assertThat;

import com.lorrezo.cavalry.app.TestApplication;
import com.lorrezo.cavalry.architect.log.healthcheck.HealthCheckLogger;
import com.lorrezo.cavalry.architect.log.healthcheck.ResourceHealth;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * An application whose database refuses every connection: nothing listens on port 1.
 */
@SpringBootTest(classes = TestApplication.class, properties = "spring.datasource.url=jdbc:mariadb://127.0.0.1:1/cavalry")
class RefusedDatabaseTest {

    @Autowired
    private HealthCheckLogger healthCheckLogger;

    @Test
    void rdsIsUnhealthyWithTheErrorText() {
        // The rds entry exists because a URL is set. Without one, as in WithoutResourcesTest, the
        // health map is empty.
        ResourceHealth rds = WithResourcesTest.logOf(healthCheckLogger).getResourceHealth().get("rds");
        assertThat(rds.isHealthy()).isFalse();
        assertThat(rds.getMessage()).contains("GetConnectionTimeoutException");
    }
}
