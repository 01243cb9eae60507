/*
 * Once the application is ready, creates the kb_user table if it does not exist yet, unless the
 * JdbcTemplate uses a DummyDataSource. Any failure, including a missing JdbcTemplate bean, is
 * logged and startup carries on.
 */
package com.lorrezo.cavalry.architect.csys;

import com.lorrezo.cavalry.architect.support.DummyDataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.event.EventListener;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

@Component
public class CsysListeners {

    private Logger logger = LoggerFactory.getLogger(CsysListeners.class);

    @EventListener
    public void cavalryResourceCheckAppListener(ApplicationReadyEvent event) {
        try {
            JdbcTemplate jdbcTemplate = event.getApplicationContext().getBean(JdbcTemplate.class);
            // Mirrors SysAspect, which also skips service calls when the data source is a
            // DummyDataSource, so no DDL is run in that case.
            if (jdbcTemplate.getDataSource() instanceof DummyDataSource) {
                return;
            }
            // IF NOT EXISTS leaves an existing table untouched on later starts. gmt_modified
            // defaults to the current timestamp and changes on every update, which is why insert
            // does not supply it.
            jdbcTemplate.update("CREATE TABLE IF NOT EXISTS `kb_user` (" +
                    "`id` int(11) NOT NULL AUTO_INCREMENT COMMENT '主键'," +
                    "`user_id` varchar(32) NOT NULL COMMENT '用户ID'," +
                    "`name` varchar(200) NOT NULL DEFAULT ''," +
                    "`avatar` longtext," +
                    "`access_token` varchar(200) NOT NULL DEFAULT '' COMMENT '用户授权token'," +
                    "`gmt_token_expire` datetime NOT NULL COMMENT '自上次授权后的有效期天数'," +
                    "`gmt_create` datetime NOT NULL," +
                    "`gmt_modified` timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP," +
                    "PRIMARY KEY (`id`)" +
                    ") ENGINE=InnoDB DEFAULT CHARSET=utf8;");
        }catch (Exception e){
            logger.error("app start up resource check exception",e);
        }
    }
}
