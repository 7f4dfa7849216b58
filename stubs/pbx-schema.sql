-- Stand-in for the PBX's database: the tables and the view that the module and the stand-in read,
-- in their plainest form. Loading it drops and recreates everything.
DROP SCHEMA IF EXISTS public CASCADE;
CREATE SCHEMA public;

CREATE TABLE person (
    id         integer PRIMARY KEY,
    firstname  varchar(100),
    familyname varchar(100)
);

CREATE TABLE numberblocks (
    id            integer PRIMARY KEY,
    exitcode      varchar(10),
    countrycode   varchar(10),
    localareacode varchar(20)
);

-- A number without a number block is internal.
CREATE TABLE telephonenumber (
    id            integer PRIMARY KEY,
    numberblockid integer REFERENCES numberblocks (id),
    extention     varchar(40) NOT NULL
);

-- Users have accounttypeid 1, groups 2; a group's name is its description.
-- primarytelephonenumberid is the internal number, primarytelephonenumberid2 the external one.
CREATE TABLE account (
    id                        integer PRIMARY KEY,
    accounttypeid             integer NOT NULL,
    login                     varchar(100) UNIQUE,
    password                  varchar(100),
    personid                  integer REFERENCES person (id),
    description               varchar(100),
    primarytelephonenumberid  integer REFERENCES telephonenumber (id),
    primarytelephonenumberid2 integer REFERENCES telephonenumber (id)
);

CREATE TABLE groupmember (
    groupaccountid integer REFERENCES account (id),
    accountid      integer REFERENCES account (id),
    PRIMARY KEY (groupaccountid, accountid)
);

-- One row per call list entry, owned by accountid. callfrom and callto are accounts, 0 for an
-- outside party; callto is the group of a group call.
CREATE TABLE cdrsummary (
    id                  serial PRIMARY KEY,
    callid              varchar(64) NOT NULL,
    accountid           integer NOT NULL REFERENCES account (id),
    callresultcausedby  integer REFERENCES account (id),
    calldate            timestamp NOT NULL,
    src                 varchar(64),
    dst                 varchar(64),
    clidname            varchar(100),
    duration            integer NOT NULL DEFAULT 0,
    incoming            boolean NOT NULL,
    answered            boolean NOT NULL,
    callfrom            integer NOT NULL DEFAULT 0,
    callto              integer NOT NULL DEFAULT 0,
    voicemailid         integer NOT NULL DEFAULT 0,
    groupcall           boolean NOT NULL DEFAULT false,
    pstnprefixrequested boolean NOT NULL DEFAULT false,
    deleted             boolean NOT NULL DEFAULT false,
    deletedby           integer
);

CREATE VIEW v_accountswithprimaryphonenumber AS
SELECT a.id AS accountid, t.extention AS number, p.firstname, p.familyname
FROM account a
         JOIN person p ON p.id = a.personid
         LEFT OUTER JOIN telephonenumber t ON t.id = a.primarytelephonenumberid;
