/*
 * Answers from the Spring Environment whether a database URL and an OSS endpoint are configured.
 * CavalryAutoConfiguration picks the placeholder data source from the first answer.
 */
package com.lorrezo.cavalry.architect;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

/**
 * Tells which resources the application has configured.
 */
@Component
public class ConfigHolder {

    @Autowired
    private Environment environment;

    public boolean isDsAvailable() {
        return environment.containsProperty("spring.datasource.url");
    }

    public boolean isOssAvailable() {
        return environment.containsProperty("oss.endpoint");
    }
}
