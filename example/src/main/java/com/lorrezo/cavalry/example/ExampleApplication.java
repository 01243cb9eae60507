/*
 * Starts a Spring Boot web application with one controller that answers the plain text hello, so
 * the library's auto-configuration runs inside an ordinary host application.
 */
package com.lorrezo.cavalry.example;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * A web application that puts the library on its classpath.
 */
@SpringBootApplication
@RestController
public class ExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }

    /**
     * No HTTP method is given, so any method on /hello reaches this handler.
     */
    @RequestMapping("/hello")
    public String hello() {
        return "hello";
    }
}
