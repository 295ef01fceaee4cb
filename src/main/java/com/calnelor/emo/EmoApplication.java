/*
 * Starts the Spring Boot application; component scanning and auto-configuration begin from this
 * package.
 */
package com.calnelor.emo;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class EmoApplication {

    public static void main(String[] args) {
        SpringApplication.run(EmoApplication.class, args);
    }
}
