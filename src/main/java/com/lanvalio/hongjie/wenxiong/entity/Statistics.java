/*
 * Subclasses StatisticList.ListBean without adding members, giving that bean a type in this
 * package.
 */
package com.lanvalio.hongjie.wenxiong.entity;

import com.lanvalio.hongjie.model.beans.StatisticList;

public class Statistics extends StatisticList.ListBean {
}
