/*
 * Response bean for a discussion list: it extends BaseResult with a data field whose DataEntity
 * holds one ConEntity head item and a list of ReplyEntity replies. Each ReplyEntity can carry a
 * list of ReplyEntityLi second-level replies and an agree_men list. The agree_men element type is
 * borrowed from DisscussDetailResult, so both response classes share it. All nested classes are
 * non-static inner classes, so creating one needs an instance of its enclosing class. Apart from
 * ReplyEntity.toString, the classes only store and return values.
 */
package com.galvevo.bean;

import com.galvevo.base.BaseResult;

import java.util.List;

/**
 * 讨论区列表数据
 */
public class DiscussListResult extends BaseResult {

    /**
     * Null until setData runs; getData hands back this same object rather than a copy.
     */
    private DataEntity data;

    public void setData(DataEntity data) {
        this.data = data;
    }

    public DataEntity getData() {
        return data;
    }

    /**
     * Pairs the head item with its replies; as an inner class, it can only be created through an
     * existing DiscussListResult.
     */
    public class DataEntity {
        /**
         * The single head item, kept apart from the reply list and of a different class with
         * different field names.
         */
        private ConEntity con;

        /**
         * Replaces the head item reference outright; passing null clears it.
         */
        public void setCon(ConEntity con) {
            this.con = con;
        }

        /**
         * Stores the caller's list reference itself, so later changes to that list show through
         * getReply.
         */
        public void setReply(List<ReplyEntity> reply) {
            this.reply = reply;
        }

        public ConEntity getCon() {
            return con;
        }

        /**
         * Returns null when no list has been set, so loops over it need a null check first.
         */
        public List<ReplyEntity> getReply() {
            return reply;
        }

        /**
         * Declared after its accessors, which Java allows because fields are visible across the
         * whole class body.
         */
        private List<ReplyEntity> reply;

        /**
         * Head item fields; numeric-looking values such as agree_num, reply_num, canyu_num and
         * down_num are Strings, so any arithmetic needs parsing first and must cope with null.
         */
        public class ConEntity {
            private String agree_num;
            /**
             * Named image here, whereas the reply classes call their picture field user_image.
             */
            private String image;
            private String user_id;
            private String contents;
            private String nick_name;
            /**
             * id is a String, while CollectionEntity and WriteCommentEntity take object ids as
             * int, so passing it on needs conversion.
             */
            private String id;
            /**
             * title exists on this head class but not on ReplyEntity or ReplyEntityLi.
             */
            private String title;
            private String reply_num;
            private String canyu_num;
            /**
             * Named add_time here; the reply classes have a time field instead.
             */
            private String add_time;
            private String down_num;

            /**
             * Returns the stored string unchanged; null until setCanyu_num runs.
             */
            public String getCanyu_num() {
                return canyu_num;
            }

            /**
             * Accepts any string, including null or non-numeric text, since nothing is validated.
             */
            public void setCanyu_num(String canyu_num) {
                this.canyu_num = canyu_num;
            }

            public String getReply_num() {
                return reply_num;
            }

            public void setReply_num(String reply_num) {
                this.reply_num = reply_num;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setAgree_num(String agree_num) {
                this.agree_num = agree_num;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public void setUser_id(String user_id) {
                this.user_id = user_id;
            }

            public void setContents(String contents) {
                this.contents = contents;
            }

            public void setNick_name(String nick_name) {
                this.nick_name = nick_name;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setAdd_time(String add_time) {
                this.add_time = add_time;
            }

            public void setDown_num(String down_num) {
                this.down_num = down_num;
            }

            /**
             * Getters in this class return stored values as they are and substitute nothing for
             * null.
             */
            public String getAgree_num() {
                return agree_num;
            }

            public String getImage() {
                return image;
            }

            public String getUser_id() {
                return user_id;
            }

            public String getContents() {
                return contents;
            }

            public String getNick_name() {
                return nick_name;
            }

            public String getId() {
                return id;
            }

            public String getAdd_time() {
                return add_time;
            }

            public String getDown_num() {
                return down_num;
            }
        }

        /**
         * One first-level reply: string fields, an int is_agree, an agree_men list and a nested
         * list of ReplyEntityLi replies.
         */
        public class ReplyEntity {
            /**
             * Builds a debug string of every field. agree_men and reply print through
             * List.toString, and because Agree_menEntity and ReplyEntityLi do not override
             * toString, their elements print as class name and hash code. A null list prints as
             * null.
             */
            @Override
            public String toString() {
                return "ReplyEntity{" +
                        "agree_men=" + agree_men +
                        ", user_image='" + user_image + '\'' +
                        ", source='" + source + '\'' +
                        ", type='" + type + '\'' +
                        ", object_id='" + object_id + '\'' +
                        ", agree_num='" + agree_num + '\'' +
                        ", user_id='" + user_id + '\'' +
                        ", contents='" + contents + '\'' +
                        ", nick_name='" + nick_name + '\'' +
                        ", reply_num='" + reply_num + '\'' +
                        ", id='" + id + '\'' +
                        ", time='" + time + '\'' +
                        ", state='" + state + '\'' +
                        ", is_agree=" + is_agree +
                        ", reply=" + reply +
                        ", r_id='" + r_id + '\'' +
                        ", down_num='" + down_num + '\'' +
                        '}';
            }

            private String user_image;
            private String source;
            private String type;
            private String object_id;
            private String agree_num;
            private String user_id;
            private String contents;
            private String nick_name;
            private String reply_num;
            private String id;
            private String time;
            private String state;
            /**
             * The only int field in this class, so it reads 0 rather than null until set.
             */
            private int is_agree;
            private String r_id;
            private String down_num;
            /**
             * The element type is DisscussDetailResult.DataEntity.ConEntity.Agree_menEntity, an
             * inner class of another response, so creating elements needs that class's chain of
             * enclosing instances.
             */
            private List<DisscussDetailResult.DataEntity.ConEntity.Agree_menEntity> agree_men;
            /**
             * Second-level replies; ReplyEntityLi has no reply list of its own, so nesting stops
             * at this depth.
             */
            private List<ReplyEntityLi> reply;

            /**
             * Keeps the passed list reference as is; no copy is made.
             */
            public void setAgree_men(List<DisscussDetailResult.DataEntity.ConEntity.Agree_menEntity> agree_men) {
                this.agree_men = agree_men;
            }

            public void setUser_image(String user_image) {
                this.user_image = user_image;
            }

            public void setSource(String source) {
                this.source = source;
            }

            public void setType(String type) {
                this.type = type;
            }

            public void setObject_id(String object_id) {
                this.object_id = object_id;
            }

            public void setAgree_num(String agree_num) {
                this.agree_num = agree_num;
            }

            public void setUser_id(String user_id) {
                this.user_id = user_id;
            }

            public void setContents(String contents) {
                this.contents = contents;
            }

            public void setNick_name(String nick_name) {
                this.nick_name = nick_name;
            }

            public void setReply_num(String reply_num) {
                this.reply_num = reply_num;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public void setState(String state) {
                this.state = state;
            }

            /**
             * Plain int store with no range check, so any value is accepted.
             */
            public void setIs_agree(int is_agree) {
                this.is_agree = is_agree;
            }

            /**
             * Replaces the nested list reference; null is accepted and later prints as null in
             * toString.
             */
            public void setReply(List<ReplyEntityLi> reply) {
                this.reply = reply;
            }

            public void setR_id(String r_id) {
                this.r_id = r_id;
            }

            public void setDown_num(String down_num) {
                this.down_num = down_num;
            }

            /**
             * Returns the stored list, or null when none was set.
             */
            public List<DisscussDetailResult.DataEntity.ConEntity.Agree_menEntity> getAgree_men() {
                return agree_men;
            }

            public String getUser_image() {
                return user_image;
            }

            public String getSource() {
                return source;
            }

            public String getType() {
                return type;
            }

            public String getObject_id() {
                return object_id;
            }

            public String getAgree_num() {
                return agree_num;
            }

            public String getUser_id() {
                return user_id;
            }

            public String getContents() {
                return contents;
            }

            public String getNick_name() {
                return nick_name;
            }

            public String getReply_num() {
                return reply_num;
            }

            public String getId() {
                return id;
            }

            public String getTime() {
                return time;
            }

            public String getState() {
                return state;
            }

            /**
             * Returns 0 when setIs_agree was never called, the int default.
             */
            public int getIs_agree() {
                return is_agree;
            }

            /**
             * Returns the same list set through setReply, so caller changes to it change this
             * reply.
             */
            public List<ReplyEntityLi> getReply() {
                return reply;
            }

            public String getR_id() {
                return r_id;
            }

            public String getDown_num() {
                return down_num;
            }

            /**
             * Has the same fields as ReplyEntity minus is_agree, agree_men and reply, all kept as
             * Strings. Because it is an inner class of ReplyEntity, each instance is bound to one
             * enclosing ReplyEntity.
             */
            public class ReplyEntityLi {
                private String id;
                private String nick_name;
                private String contents;
                private String r_id;


                private String agree_num;
                private String user_image;
                private String source;
                private String type;
                private String object_id;
                private String down_num;
                private String user_id;
                private String time;
                private String state;

                /**
                 * reply_num is a count string even though this level holds no reply list itself.
                 */
                private String reply_num;


                /**
                 * Setters at this level store values unchecked, keeping empty strings and null as
                 * given.
                 */
                public void setUser_image(String user_image) {
                    this.user_image = user_image;
                }

                public void setSource(String source) {
                    this.source = source;
                }

                public void setType(String type) {
                    this.type = type;
                }

                public void setObject_id(String object_id) {
                    this.object_id = object_id;
                }

                public void setAgree_num(String agree_num) {
                    this.agree_num = agree_num;
                }

                public void setUser_id(String user_id) {
                    this.user_id = user_id;
                }

                public void setContents(String contents) {
                    this.contents = contents;
                }

                public void setNick_name(String nick_name) {
                    this.nick_name = nick_name;
                }

                public void setReply_num(String reply_num) {
                    this.reply_num = reply_num;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public void setTime(String time) {
                    this.time = time;
                }

                public void setState(String state) {
                    this.state = state;
                }

                public void setR_id(String r_id) {
                    this.r_id = r_id;
                }

                public void setDown_num(String down_num) {
                    this.down_num = down_num;
                }

                /**
                 * Returns the stored string unchanged, or null when unset.
                 */
                public String getUser_image() {
                    return user_image;
                }

                public String getSource() {
                    return source;
                }

                public String getType() {
                    return type;
                }

                public String getObject_id() {
                    return object_id;
                }

                public String getAgree_num() {
                    return agree_num;
                }

                public String getUser_id() {
                    return user_id;
                }

                public String getContents() {
                    return contents;
                }

                public String getNick_name() {
                    return nick_name;
                }

                public String getReply_num() {
                    return reply_num;
                }

                public String getId() {
                    return id;
                }

                public String getTime() {
                    return time;
                }

                public String getState() {
                    return state;
                }

                public String getR_id() {
                    return r_id;
                }

                public String getDown_num() {
                    return down_num;
                }
            }
        }
    }
}
