-- Sample data of the PBX stand-in: four users (anna is meant as the admin), two groups and a
-- handful of calls, dated relative to now.
INSERT INTO person (id, firstname, familyname) VALUES
    (1, 'Anna', 'Berger'), (2, 'Bernd', 'Koch'), (3, 'Clara', 'Wolf'), (4, 'Dieter', 'Lang');

INSERT INTO numberblocks (id, exitcode, countrycode, localareacode) VALUES (1, '+', '49', '30');

INSERT INTO telephonenumber (id, numberblockid, extention) VALUES
    (1, NULL, '201'), (2, 1, '1234201'), (3, NULL, '202'), (4, 1, '1234202'), (5, NULL, '203');

INSERT INTO account (id, accounttypeid, login, password, personid, description,
                     primarytelephonenumberid, primarytelephonenumberid2) VALUES
    (11, 1, 'anna', 'anna-pw', 1, NULL, NULL, NULL),
    (12, 1, 'bernd', 'bernd-pw', 2, NULL, 1, 2),
    (13, 1, 'clara', 'clara-pw', 3, NULL, 3, 4),
    (14, 1, 'dieter', 'dieter-pw', 4, NULL, 5, NULL),
    (21, 2, NULL, NULL, NULL, 'Support', NULL, NULL),
    (22, 2, NULL, NULL, NULL, 'Sales', NULL, NULL);

-- bernd is in Support, clara in Support and Sales, anna and dieter in no group.
INSERT INTO groupmember (groupaccountid, accountid) VALUES (21, 12), (21, 13), (22, 13);

INSERT INTO cdrsummary (id, callid, accountid, callresultcausedby, calldate, src, dst, clidname, duration,
                        incoming, answered, callfrom, callto, voicemailid, groupcall, pstnprefixrequested,
                        deleted, deletedby) VALUES
    -- dieter calls outside, last month or earlier
    (1, 'c1', 14, NULL, now() - interval '40 days', '203', '0301111', NULL, 90,
     false, true, 14, 0, 0, false, true, false, NULL),
    -- a call that bernd deleted
    (2, 'c2', 12, 12, now() - interval '10 days', '089111', '201', 'Eva Roth', 40,
     true, true, 0, 12, 0, false, false, true, 12),
    -- an outside caller without a name leaves bernd a voicemail
    (3, 'c3', 12, NULL, now() - interval '3 days', '030999', '201', NULL, 15,
     true, false, 0, 12, 7, false, true, false, NULL),
    -- a call to Sales that nobody answers
    (4, 'c4', 13, NULL, now() - interval '1 day', '040555', '22', 'Olaf Kruse', 0,
     true, false, 0, 22, 0, true, false, false, NULL),
    -- bernd calls clara, at 23:59:30 yesterday
    (5, 'c5', 12, 13, date_trunc('day', now()) - interval '30 seconds', '201', '202', NULL, 60,
     false, true, 12, 13, 0, false, false, false, NULL),
    -- a call to Support that clara answers, in bernd's list and in clara's
    (6, 'c6', 12, 13, now() - interval '2 minutes', '01609876543', '21', 'Petra Schulz', 300,
     true, true, 0, 21, 0, true, true, false, NULL),
    (7, 'c6', 13, 13, now() - interval '2 minutes', '01609876543', '21', 'Petra Schulz', 300,
     true, true, 0, 21, 0, true, true, false, NULL),
    -- bernd answers an outside caller
    (8, 'c8', 12, 12, now() - interval '1 minute', '01701234567', '201', 'Hans Meier', 120,
     true, true, 0, 12, 0, false, true, false, NULL);
ALTER SEQUENCE cdrsummary_id_seq RESTART WITH 9;
