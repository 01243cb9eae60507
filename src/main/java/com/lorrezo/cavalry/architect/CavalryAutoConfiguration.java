/*
 * Builds the library's shared beans from application properties, scans this package for its other
 * components and turns on scheduled methods. The data source method asks ConfigHolder whether
 * spring.datasource.url is set. The OSS client and the login filter rely on property conditions on
 * their own keys instead. Running before DataSourceAutoConfiguration lets this DataSource be the
 * one in the context, because Spring Boot's own pool setup backs off when a DataSource bean
 * already exists.
 */
package com.lorrezo.cavalry.architect;

import com.alibaba.druid.pool.DruidDataSource;
import com.aliyun.oss.OSSClient;
import com.codahale.metrics.health.HealthCheckRegistry;
import com.lorrezo.cavalry.architect.support.AlipayAuthFilter;
import com.lorrezo.cavalry.architect.support.DummyDataSource;

import java.sql.SQLException;

import javax.sql.DataSource;

import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;
import org.springframework.scheduling.annotation.EnableScheduling;

/**
 * Joins the library into a Spring Boot application: the data source, the OSS client, the health
 * check registry and the login filter, plus every component of this package.
 */
@Configuration
@ComponentScan
@EnableScheduling
@AutoConfigureBefore(DataSourceAutoConfiguration.class)
public class CavalryAutoConfiguration {

    /**
     * Druid pool when spring.datasource.url is set, otherwise the placeholder.
     */
    @Bean(initMethod = "init", destroyMethod = "close")
    public DataSource dataSource(ConfigHolder configHolder, Environment environment) throws SQLException {
        // Spring calls init and close by name on whichever object this method returns, so the
        // placeholder takes part in that lifecycle too.
        if (!configHolder.isDsAvailable()) {
            return new DummyDataSource();
        }
        DruidDataSource dataSource = new DruidDataSource();
        dataSource.setUrl(environment.getProperty("spring.datasource.url"));
        dataSource.setUsername(environment.getProperty("spring.datasource.username"));
        dataSource.setPassword(environment.getProperty("spring.datasource.password"));
        // RdsLogger reads the SQL stats that this filter gathers.
        dataSource.setFilters("stat");
        // Without it getConnection waits forever while the database refuses.
        dataSource.setMaxWait(3000);
        // The pool opens only when Spring calls init after this returns. With the 3000 ms wait, a
        // database that refuses makes getConnection fail after about three seconds.
        return dataSource;
    }

    @Bean
    public HealthCheckRegistry healthCheckRegistry() {
        return new HealthCheckRegistry();
    }

    /**
     * ConditionalOnProperty with no value given matches when oss.endpoint is present and not
     * false. A missing key id or secret reaches the client as null.
     */
    @Bean
    @ConditionalOnProperty("oss.endpoint")
    public OSSClient ossClient(Environment environment) {
        return new OSSClient(environment.getProperty("oss.endpoint"),
                environment.getProperty("oss.accessKeyId"), environment.getProperty("oss.accessKeySecret"));
    }

    @Bean
    @ConditionalOnProperty("alipay.appId")
    public AlipayAuthFilter alipayAuthFilter() {
        return new AlipayAuthFilter();
    }

    @Bean
    @ConditionalOnProperty("alipay.appId")
    public FilterRegistrationBean<AlipayAuthFilter> alipayAuthFilterRegistration(AlipayAuthFilter alipayAuthFilter) {
        FilterRegistrationBean<AlipayAuthFilter> registration = new FilterRegistrationBean<AlipayAuthFilter>(alipayAuthFilter);
        registration.addUrlPatterns("/*");
        return registration;
    }
}
