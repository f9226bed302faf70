package com.renneren.gotiananmen.module.story.entity;

/**
 * Payload of index.php/api/Story/praise: the story's praise count and the user's new praise state.
 */
public class PraiseEntity {

    private int praise_num;
    private int is_praise;

    public int getPraise_num() {
        return praise_num;
    }

    public int getIs_praise() {
        return is_praise;
    }
}
