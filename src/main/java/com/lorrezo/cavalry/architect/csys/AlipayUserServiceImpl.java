/*
 * Stores and reads user rows in the kb_user table through Spring's JdbcTemplate. insert writes
 * every column except gmt_modified. updateByUserId builds an UPDATE that always refreshes
 * gmt_modified and sets only the fields that are not null. loadByUserId maps one row back into an
 * AlipayUser, or returns null when no row matches, and doesUserExists is built on it.
 */
package com.lorrezo.cavalry.architect.csys;

import com.lorrezo.cavalry.architect.csys.entry.AlipayUser;
import com.lorrezo.cavalry.architect.csys.service.AlipayUserService;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Service;

@Service
public class AlipayUserServiceImpl implements AlipayUserService {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Override
    public int insert(AlipayUser alipayUser) {
        // Values must follow the column list order; gmt_modified is left to the column default
        // declared in CsysListeners.
        return jdbcTemplate.update("INSERT INTO kb_user (user_id,name,avatar,access_token,gmt_token_expire,gmt_create) VALUES (?,?,?,?,?,?)"
                , new Object[]{alipayUser.getUserId(), alipayUser.getName(), alipayUser.getAvatar(), alipayUser.getAccessToken(), alipayUser.getGmtTokenExpire(), alipayUser.getGmtCreate()});
    }

    @Override
    public int updateByUserId(AlipayUser alipayUser) {
        StringBuilder sqlBuilder = new StringBuilder();
        // Parameters are appended in the same order as their placeholders; a user with only a name
        // set gives params [now, name, userId].
        List<Object> params = new ArrayList<Object>();
        sqlBuilder.append("update kb_user set gmt_modified = ?");
        // Setting gmt_modified first means the SET clause is never empty, even when every optional
        // field is null.
        params.add(new Timestamp(System.currentTimeMillis()));
        if (alipayUser.getName() != null) {
            sqlBuilder.append(", name = ?");
            params.add(alipayUser.getName());
        }
        if (alipayUser.getAvatar() != null) {
            sqlBuilder.append(", avatar = ?");
            params.add(alipayUser.getAvatar());
        }
        if (alipayUser.getAccessToken() != null) {
            sqlBuilder.append(", access_token = ? ");
            params.add(alipayUser.getAccessToken());
        }
        if (alipayUser.getGmtTokenExpire() != null) {
            sqlBuilder.append(", gmt_token_expire = ? ");
            params.add(alipayUser.getGmtTokenExpire());
        }
        sqlBuilder.append("where user_id = ?");
        params.add(alipayUser.getUserId());
        return jdbcTemplate.update(sqlBuilder.toString(), params.toArray());
    }

    @Override
    public AlipayUser loadByUserId(final String userId) {

        try {
            return jdbcTemplate.queryForObject("SELECT * FROM kb_user WHERE user_id = ?", new RowMapper<AlipayUser>() {
                @Override
                public AlipayUser mapRow(ResultSet rs, int rowNum) throws SQLException {
                    AlipayUser alipayUser = new AlipayUser();
                    alipayUser.setId(rs.getLong("id"));
                    // Taken from the argument rather than the row, since the WHERE clause already
                    // matched on it.
                    alipayUser.setUserId(userId);
                    alipayUser.setName(rs.getString("name"));
                    alipayUser.setAvatar(rs.getString("avatar"));
                    alipayUser.setAccessToken(rs.getString("access_token"));
                    alipayUser.setGmtTokenExpire(rs.getTimestamp("gmt_token_expire"));
                    alipayUser.setGmtCreate(rs.getTimestamp("gmt_create"));
                    alipayUser.setGmtModify(rs.getTimestamp("gmt_modified"));
                    return alipayUser;
                }
            }, userId);
        } catch (EmptyResultDataAccessException e) {
            return null;
        }
    }

    @Override
    public boolean doesUserExists(String userId) {
        // Loads the whole row and returns true only when one was found.
        return loadByUserId(userId) != null;
    }
}
