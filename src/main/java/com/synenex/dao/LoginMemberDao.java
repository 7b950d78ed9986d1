/*
 * Maps LoginMemberDO objects to and from the 24-column LOGIN_MEMBER SQLite table through
 * greenDAO's AbstractDao hooks. Properties gives each field a 0-based ordinal, and one column
 * order ties the class together. That ordinal is the field's position in createTable and its
 * cursor column relative to offset in readEntity. Plus one, it is the field's parameter index in
 * bindValues. On insert the base class binds the entity through bindValues, on load it uses
 * readKey and readEntity on a cursor row, and after an insert updateKeyAfterInsert writes the new
 * rowid into the entity; createTable has to have run before any of these.
 */
package com.synenex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table LOGIN_MEMBER: the one logged-in member, always at _id 1.
 */
public class LoginMemberDao extends AbstractDao<LoginMemberDO, Long> {

    /**
     * The table name is repeated as a literal in createTable and dropTable, so a rename has to
     * change all three places together.
     */
    public static final String TABLENAME = "LOGIN_MEMBER";

    /**
     * Query descriptors giving each column its ordinal, Java type, field name, primary-key flag
     * and column name. Ordinals run 0 to 23 without gaps in CREATE TABLE order; moving one without
     * the others makes bindValues and readEntity mix up fields.
     */
    public static class Properties {
        /**
         * The only property flagged as primary key; its column is INTEGER PRIMARY KEY, so SQLite
         * uses it as the rowid.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * A primitive int, unlike the nullable Integer counters below, matching the NOT NULL
         * column, so a member row always has a login type.
         */
        public final static Property LoginType = new Property(1, int.class, "loginType", false, "LOGIN_TYPE");
        public final static Property Headpic = new Property(2, String.class, "headpic", false, "HEADPIC");
        public final static Property BindMobile = new Property(3, String.class, "bindMobile", false, "BIND_MOBILE");
        public final static Property Addtime = new Property(4, String.class, "addtime", false, "ADDTIME");
        public final static Property MemberEncode = new Property(5, String.class, "memberEncode", false, "MEMBER_ENCODE");
        public final static Property Source = new Property(6, String.class, "source", false, "SOURCE");
        public final static Property Memberid = new Property(7, String.class, "memberid", false, "MEMBERID");
        public final static Property Email = new Property(8, String.class, "email", false, "EMAIL");
        public final static Property Nickname = new Property(9, String.class, "nickname", false, "NICKNAME");
        public final static Property Membername = new Property(10, String.class, "membername", false, "MEMBERNAME");
        public final static Property Otherinfo = new Property(11, String.class, "otherinfo", false, "OTHERINFO");
        public final static Property Mobile = new Property(12, String.class, "mobile", false, "MOBILE");
        public final static Property Position = new Property(13, String.class, "position", false, "POSITION");
        public final static Property CollMovieCount = new Property(14, Integer.class, "collMovieCount", false, "COLL_MOVIE_COUNT");
        public final static Property Sex = new Property(15, String.class, "sex", false, "SEX");
        public final static Property Balance = new Property(16, Integer.class, "balance", false, "BALANCE");
        public final static Property Pointvalue = new Property(17, Integer.class, "pointvalue", false, "POINTVALUE");
        public final static Property Sign = new Property(18, String.class, "sign", false, "SIGN");
        public final static Property Wabi = new Property(19, Integer.class, "wabi", false, "WABI");
        public final static Property CollCinemaCount = new Property(20, Integer.class, "collCinemaCount", false, "COLL_CINEMA_COUNT");
        public final static Property Bankcharge = new Property(21, Integer.class, "bankcharge", false, "BANKCHARGE");
        public final static Property Realname = new Property(22, String.class, "realname", false, "REALNAME");
        public final static Property Accountintegrity = new Property(23, Integer.class, "accountintegrity", false, "ACCOUNTINTEGRITY");
    }

    /**
     * Builds the DAO from a DaoConfig alone; the second constructor also hands the owning
     * DaoSession to the base class.
     */
    public LoginMemberDao(DaoConfig config) {
        super(config);
    }

    public LoginMemberDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Issues one CREATE TABLE for all 24 columns. With ifNotExists true the SQL reads CREATE TABLE
     * IF NOT EXISTS 'LOGIN_MEMBER' and does nothing to an existing table; with false it fails when
     * the table is already there. Only _id and LOGIN_TYPE carry constraints, and every other
     * column accepts NULL.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'LOGIN_MEMBER' (" //
                + "'_id' INTEGER PRIMARY KEY ," // 0: id
                + "'LOGIN_TYPE' INTEGER NOT NULL," // 1: loginType
                + "'HEADPIC' TEXT," // 2: headpic
                + "'BIND_MOBILE' TEXT," // 3: bindMobile
                + "'ADDTIME' TEXT," // 4: addtime
                + "'MEMBER_ENCODE' TEXT," // 5: memberEncode
                + "'SOURCE' TEXT," // 6: source
                + "'MEMBERID' TEXT," // 7: memberid
                + "'EMAIL' TEXT," // 8: email
                + "'NICKNAME' TEXT," // 9: nickname
                + "'MEMBERNAME' TEXT," // 10: membername
                + "'OTHERINFO' TEXT," // 11: otherinfo
                + "'MOBILE' TEXT," // 12: mobile
                + "'POSITION' TEXT," // 13: position
                + "'COLL_MOVIE_COUNT' INTEGER," // 14: collMovieCount
                + "'SEX' TEXT," // 15: sex
                + "'BALANCE' INTEGER," // 16: balance
                + "'POINTVALUE' INTEGER," // 17: pointvalue
                + "'SIGN' TEXT," // 18: sign
                + "'WABI' INTEGER," // 19: wabi
                + "'COLL_CINEMA_COUNT' INTEGER," // 20: collCinemaCount
                + "'BANKCHARGE' INTEGER," // 21: bankcharge
                + "'REALNAME' TEXT," // 22: realname
                + "'ACCOUNTINTEGRITY' INTEGER );"); // 23: accountintegrity
    }

    /**
     * Removes the table and every stored member row; ifExists true keeps a missing table from
     * raising an error.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LOGIN_MEMBER'");
    }

    /**
     * Binds the fields in column order with parameter index = ordinal + 1; for example headpic,
     * ordinal 2, goes to parameter 3 and accountintegrity, ordinal 23, to parameter 24.
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, LoginMemberDO entity) {
        // A statement can be used for more than one entity, so old values are cleared first. A
        // null field then stays unbound, which SQLite stores as NULL, instead of keeping the
        // previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves _id as NULL, so SQLite assigns a new rowid, which updateKeyAfterInsert
        // then copies back into the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Always bound: the int cannot be null and the column is NOT NULL.
        stmt.bindLong(2, entity.getLoginType());
        String headpic = entity.getHeadpic();
        if (headpic != null) {
            stmt.bindString(3, headpic);
        }
        String bindMobile = entity.getBindMobile();
        if (bindMobile != null) {
            stmt.bindString(4, bindMobile);
        }
        String addtime = entity.getAddtime();
        if (addtime != null) {
            stmt.bindString(5, addtime);
        }
        String memberEncode = entity.getMemberEncode();
        if (memberEncode != null) {
            stmt.bindString(6, memberEncode);
        }
        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(7, source);
        }
        String memberid = entity.getMemberid();
        if (memberid != null) {
            stmt.bindString(8, memberid);
        }
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(9, email);
        }
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(10, nickname);
        }
        String membername = entity.getMembername();
        if (membername != null) {
            stmt.bindString(11, membername);
        }
        String otherinfo = entity.getOtherinfo();
        if (otherinfo != null) {
            stmt.bindString(12, otherinfo);
        }
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(13, mobile);
        }
        String position = entity.getPosition();
        if (position != null) {
            stmt.bindString(14, position);
        }
        Integer collMovieCount = entity.getCollMovieCount();
        if (collMovieCount != null) {
            // The Integer is unboxed and widened to long for bindLong; a null one is skipped and
            // becomes NULL.
            stmt.bindLong(15, collMovieCount);
        }
        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(16, sex);
        }
        Integer balance = entity.getBalance();
        if (balance != null) {
            stmt.bindLong(17, balance);
        }
        Integer pointvalue = entity.getPointvalue();
        if (pointvalue != null) {
            stmt.bindLong(18, pointvalue);
        }
        String sign = entity.getSign();
        if (sign != null) {
            stmt.bindString(19, sign);
        }
        Integer wabi = entity.getWabi();
        if (wabi != null) {
            stmt.bindLong(20, wabi);
        }
        Integer collCinemaCount = entity.getCollCinemaCount();
        if (collCinemaCount != null) {
            stmt.bindLong(21, collCinemaCount);
        }
        Integer bankcharge = entity.getBankcharge();
        if (bankcharge != null) {
            stmt.bindLong(22, bankcharge);
        }
        String realname = entity.getRealname();
        if (realname != null) {
            stmt.bindString(23, realname);
        }
        Integer accountintegrity = entity.getAccountintegrity();
        if (accountintegrity != null) {
            stmt.bindLong(24, accountintegrity);
        }
    }

    /**
     * Reads only the key, from the first of this entity's columns; offset is where those columns
     * start in the cursor row, so a plain query on this table uses offset 0.
     */
    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Creates an empty LoginMemberDO and fills it through the three-argument readEntity, so the
     * column mapping exists in one method only.
     */
    @Override
    protected LoginMemberDO readEntity(Cursor cursor, int offset) {
        LoginMemberDO entity = new LoginMemberDO();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /**
     * Overwrites every field of an existing entity from one row; column offset + n feeds the field
     * with ordinal n, so with offset 0 column 9 becomes nickname. Nullable columns are checked
     * with isNull first, so a SQL NULL becomes a Java null rather than whatever getString or
     * getInt would return.
     */
    @Override
    protected void readEntity(Cursor cursor, LoginMemberDO entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // No isNull check: the column is NOT NULL and the setter takes a primitive int.
        entity.setLoginType(cursor.getInt(offset + 1));
        entity.setHeadpic(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBindMobile(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAddtime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMemberEncode(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSource(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMemberid(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setEmail(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setNickname(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setMembername(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setOtherinfo(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setMobile(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setPosition(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setCollMovieCount(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setSex(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setBalance(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setPointvalue(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
        entity.setSign(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setWabi(cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19));
        entity.setCollCinemaCount(cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20));
        entity.setBankcharge(cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21));
        entity.setRealname(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setAccountintegrity(cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23));
    }

    /**
     * Receives the rowid SQLite assigned on insert; storing it as the id lets getKey find this row
     * for later updates and deletes.
     */
    @Override
    protected Long updateKeyAfterInsert(LoginMemberDO entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * The key the base class uses for updates, deletes and lookups: the entity's id, or null when
     * the entity itself is null.
     */
    @Override
    protected Long getKey(LoginMemberDO entity) {
        return entity != null ? entity.getId() : null;
    }

    /**
     * True because every field, the key included, has a setter that updateKeyAfterInsert and
     * readEntity write through.
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
