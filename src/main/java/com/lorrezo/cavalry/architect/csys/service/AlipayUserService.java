package com.lorrezo.cavalry.architect.csys.service;

import com.lorrezo.cavalry.architect.csys.entry.AlipayUser;

/**
 * User persistence keyed by the external userId string.
 */
public interface AlipayUserService {

    /**
     * Returns the number of rows inserted.
     */
    int insert(AlipayUser alipayUser);

    /**
     * Fields left null are not changed.
     */
    int updateByUserId(AlipayUser alipayUser);

    /**
     * 根据用户id获取用户信息
     *
     * @param userId 用户id
     */
    AlipayUser loadByUserId(String userId);

    /**
     * 判断用户是否已经存在
     *
     * @param userId 用户userId
     * @return 是否存在
     */
    boolean doesUserExists(String userId);
}
