/*
 * Boots Spring; component scanning covers cn.syvatec.log and its subpackages, where the services
 * live.
 */
package cn.syvatec.log;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class LogApplication {

    public static void main(String[] args) {
        SpringApplication.run(LogApplication.class, args);
    }
}
