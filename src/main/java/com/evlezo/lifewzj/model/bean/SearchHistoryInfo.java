package com.evlezo.lifewzj.model.bean;

/**
 * 搜索历史 greenDAO 实体（表 SEARCH_HISTORY_INFO，见 SearchHistoryDao）
 */

public class SearchHistoryInfo {

    /**
     * Null before insert; the database then assigns the next id.
     */
    private Long id;
    private String history;

    public SearchHistoryInfo() {
    }

    public SearchHistoryInfo(Long id, String history) {
        this.id = id;
        this.history = history;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getHistory() {
        return history;
    }

    public void setHistory(String history) {
        this.history = history;
    }
}
