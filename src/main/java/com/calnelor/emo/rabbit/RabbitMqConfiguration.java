/*
 * Starts an embedded RabbitMQ 3.7.7 broker on port 5672 as a Spring bean, only when the property
 * xplat.innermq.enabled is "true" and no other EmbeddedRabbitMq bean exists. The broker starts
 * inside the bean method, during context creation. The management plugin is then enabled, and
 * Spring calls stop on the broker at shutdown.
 */
package com.calnelor.emo.rabbit;

import io.arivera.oss.embedded.rabbitmq.EmbeddedRabbitMq;
import io.arivera.oss.embedded.rabbitmq.EmbeddedRabbitMqConfig;
import io.arivera.oss.embedded.rabbitmq.PredefinedVersion;
import io.arivera.oss.embedded.rabbitmq.bin.RabbitMqPlugins;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 内置rabbitmq配置
 */
@Configuration
public class RabbitMqConfiguration {

    /**
     * All timeouts are in milliseconds: 60 seconds for server initialization, and 30 seconds each
     * for download reads, rabbitmqctl calls and the Erlang check.
     */
    private static final long INITIAL_TIMEOUT = 60000;
    private static final long DOWNLOAD_READ_TIMEOUT = 30000;
    private static final long RABBITMQ_CTL_TIMEOUT = 30000;
    private static final long ERLANG_CHECK_TIMEOUT = 30000;

    private static final String RABBITMQ_MANAGEMENT_PLUGIN = "rabbitmq_management";


    @Bean(name = "embedded-broker", destroyMethod = "stop")
    @ConditionalOnMissingBean
    @ConditionalOnProperty(name = "xplat.innermq.enabled", havingValue = "true")
    public EmbeddedRabbitMq embeddedRabbitMq() {
        EmbeddedRabbitMqConfig.Builder configBuilder = new EmbeddedRabbitMqConfig.Builder();
        EmbeddedRabbitMqConfig config = configBuilder
                .version(PredefinedVersion.V3_7_7)
                .rabbitMqServerInitializationTimeoutInMillis(INITIAL_TIMEOUT)
                .downloadReadTimeoutInMillis(DOWNLOAD_READ_TIMEOUT)
                .defaultRabbitMqCtlTimeoutInMillis(RABBITMQ_CTL_TIMEOUT)
                .erlangCheckTimeoutInMillis(ERLANG_CHECK_TIMEOUT)
                .useCachedDownload(true)
                .port(5672)
                .build();

        EmbeddedRabbitMq rabbitMq = new EmbeddedRabbitMq(config);

        rabbitMq.start();

        // Built from the same config, so the plugin command acts on this broker's installation
        // rather than any other RabbitMQ on the machine.
        RabbitMqPlugins rabbitMqPlugins = new RabbitMqPlugins(config);
        rabbitMqPlugins.enable(RABBITMQ_MANAGEMENT_PLUGIN);

        return rabbitMq;
    }
}
