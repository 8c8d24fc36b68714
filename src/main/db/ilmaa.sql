-- Bundled locations database (R.raw.ilmaa), built by build/android-resources.sh with sqlite3.
-- Tables and columns are those the SQL in model/DBUtils.java and manager/DataBaseHelper.java uses.
-- DataBaseHelper opens it through SQLiteOpenHelper version 11, hence user_version 11.
-- Locations timestamp of this file: 1717200000 (the stand-in server names it in <db><tabella aggiornamento>).
-- The stand-in server (stubs/standin) reads the rows below, so its places are exactly these rows.
-- One row per INSERT line; names are plain ASCII.
PRAGMA user_version=11;
BEGIN TRANSACTION;
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES('it_IT');
CREATE TABLE "localita" ("_id" INTEGER PRIMARY KEY NOT NULL DEFAULT (0), "pid" CHAR, "rid" CHAR, "nid" CHAR, "nome" VARCHAR, "mare" INTEGER DEFAULT (0), "webcam" INTEGER DEFAULT (0), "nome_eng" VARCHAR, "cap" VARCHAR, "popolazione" INTEGER DEFAULT (0), "lat" FLOAT DEFAULT (0), "lon" FLOAT DEFAULT (0), "alt" INTEGER DEFAULT (0), "tipo" INTEGER DEFAULT (0));
CREATE TABLE preferiti (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER, pid CHAR, nid CHAR, nome VARCHAR, type INTEGER, predefined INTEGER DEFAULT 0);
CREATE TABLE continenti (_id CHAR PRIMARY KEY, nome VARCHAR, nome_eng VARCHAR);
CREATE TABLE nazioni (_id CHAR PRIMARY KEY, nome VARCHAR, nome_eng VARCHAR, zid CHAR);
CREATE TABLE regioni (rid CHAR PRIMARY KEY, nome VARCHAR);
CREATE TABLE province (pid CHAR PRIMARY KEY, rid CHAR, nome VARCHAR);
CREATE TABLE mari (_id INTEGER PRIMARY KEY, nome VARCHAR, lid INTEGER);
CREATE TABLE surf_spot (_id INTEGER PRIMARY KEY, nome VARCHAR, lid INTEGER);
CREATE TABLE neve (_id INTEGER PRIMARY KEY, lid INTEGER, nome VARCHAR);
CREATE TABLE strade (_id INTEGER PRIMARY KEY, sigla VARCHAR, nome VARCHAR);
CREATE TABLE tratti (_id INTEGER PRIMARY KEY, idstrada INTEGER, nome VARCHAR);
CREATE TABLE caselli (_id INTEGER PRIMARY KEY, idtratto INTEGER, nome VARCHAR);

INSERT INTO continenti VALUES('EU','Europa','Europe');
INSERT INTO continenti VALUES('AF','Africa','Africa');
INSERT INTO continenti VALUES('AS','Asia','Asia');
INSERT INTO continenti VALUES('NA','Nord America','North America');
INSERT INTO continenti VALUES('SA','Sud America','South America');
INSERT INTO continenti VALUES('OC','Oceania','Oceania');

INSERT INTO nazioni VALUES('IT','Italia','Italy','EU');
INSERT INTO nazioni VALUES('FR','Francia','France','EU');
INSERT INTO nazioni VALUES('DE','Germania','Germany','EU');
INSERT INTO nazioni VALUES('ES','Spagna','Spain','EU');
INSERT INTO nazioni VALUES('EG','Egitto','Egypt','AF');
INSERT INTO nazioni VALUES('JP','Giappone','Japan','AS');
INSERT INTO nazioni VALUES('US','Stati Uniti','United States','NA');
INSERT INTO nazioni VALUES('BR','Brasile','Brazil','SA');
INSERT INTO nazioni VALUES('AU','Australia','Australia','OC');

INSERT INTO regioni VALUES('ABR','Abruzzo');
INSERT INTO regioni VALUES('CAM','Campania');
INSERT INTO regioni VALUES('LAZ','Lazio');
INSERT INTO regioni VALUES('LIG','Liguria');
INSERT INTO regioni VALUES('LOM','Lombardia');
INSERT INTO regioni VALUES('SIC','Sicilia');
INSERT INTO regioni VALUES('TAA','Trentino-Alto Adige');
INSERT INTO regioni VALUES('TOS','Toscana');
INSERT INTO regioni VALUES('VDA','Valle d''Aosta');

INSERT INTO province VALUES('AQ','ABR','L''Aquila');
INSERT INTO province VALUES('NA','CAM','Napoli');
INSERT INTO province VALUES('RM','LAZ','Roma');
INSERT INTO province VALUES('LT','LAZ','Latina');
INSERT INTO province VALUES('GE','LIG','Genova');
INSERT INTO province VALUES('MI','LOM','Milano');
INSERT INTO province VALUES('SO','LOM','Sondrio');
INSERT INTO province VALUES('PA','SIC','Palermo');
INSERT INTO province VALUES('TN','TAA','Trento');
INSERT INTO province VALUES('FI','TOS','Firenze');
INSERT INTO province VALUES('LI','TOS','Livorno');
INSERT INTO province VALUES('AO','VDA','Aosta');

-- localita: _id, pid, rid, nid, nome, mare, webcam, nome_eng, cap, popolazione, lat, lon, alt, tipo
INSERT INTO localita VALUES(5913,'RM','LAZ','IT','Roma',0,1,'Rome','00100',2761632,41.8931,12.4828,21,0);
INSERT INTO localita VALUES(5914,'RM','LAZ','IT','Fiumicino',1,0,'Fiumicino','00054',80472,41.7714,12.2278,2,0);
INSERT INTO localita VALUES(5921,'LT','LAZ','IT','Latina',0,0,'Latina','04100',126470,41.4676,12.9036,21,0);
INSERT INTO localita VALUES(5927,'LT','LAZ','IT','Sabaudia',1,0,'Sabaudia','04016',20446,41.3003,13.0255,15,0);
INSERT INTO localita VALUES(3406,'MI','LOM','IT','Milano',0,1,'Milan','20121',1371498,45.4642,9.1895,122,0);
INSERT INTO localita VALUES(3497,'SO','LOM','IT','Sondrio',0,0,'Sondrio','23100',21395,46.1699,9.8715,307,0);
INSERT INTO localita VALUES(3481,'SO','LOM','IT','Livigno',0,1,'Livigno','23041',6766,46.5386,10.1357,1816,0);
INSERT INTO localita VALUES(4403,'NA','CAM','IT','Napoli',1,1,'Naples','80100',913462,40.8518,14.2681,17,0);
INSERT INTO localita VALUES(4460,'NA','CAM','IT','Sorrento',1,0,'Sorrento','80067',16150,40.6263,14.3758,50,0);
INSERT INTO localita VALUES(2701,'FI','TOS','IT','Firenze',0,0,'Florence','50100',361619,43.7696,11.2558,50,0);
INSERT INTO localita VALUES(2745,'LI','TOS','IT','Livorno',1,0,'Livorno','57100',153773,43.5485,10.3106,3,0);
INSERT INTO localita VALUES(1301,'AQ','ABR','IT','L''Aquila',0,0,'L''Aquila','67100',69439,42.3498,13.3995,714,0);
INSERT INTO localita VALUES(1346,'AQ','ABR','IT','Rocca di Cambio',0,0,'Rocca di Cambio','67047',520,42.2370,13.4888,1434,0);
INSERT INTO localita VALUES(105,'AO','VDA','IT','Aosta',0,0,'Aosta','11100',33916,45.7370,7.3201,583,0);
INSERT INTO localita VALUES(118,'AO','VDA','IT','Courmayeur',0,1,'Courmayeur','11013',2725,45.7967,6.9722,1224,0);
INSERT INTO localita VALUES(2201,'TN','TAA','IT','Trento',0,0,'Trento','38121',118142,46.0748,11.1217,194,0);
INSERT INTO localita VALUES(2256,'TN','TAA','IT','Pinzolo',0,0,'Pinzolo','38086',3134,46.1600,10.7650,770,0);
INSERT INTO localita VALUES(6201,'PA','SIC','IT','Palermo',1,0,'Palermo','90100',630828,38.1157,13.3615,14,0);
INSERT INTO localita VALUES(6236,'PA','SIC','IT','Terrasini',1,0,'Terrasini','90049',12532,38.1531,13.0836,35,0);
INSERT INTO localita VALUES(3001,'GE','LIG','IT','Genova',1,1,'Genoa','16121',558745,44.4056,8.9463,20,0);
INSERT INTO localita VALUES(3025,'GE','LIG','IT','Camogli',1,0,'Camogli','16032',5139,44.3490,9.1553,32,0);
INSERT INTO localita VALUES(9101,NULL,NULL,'FR','Parigi',0,0,'Paris','75001',2102650,48.8566,2.3522,35,0);
INSERT INTO localita VALUES(9102,NULL,NULL,'FR','Nizza',1,0,'Nice','06000',342669,43.7102,7.2620,10,0);
INSERT INTO localita VALUES(9201,NULL,NULL,'DE','Berlino',0,0,'Berlin','10115',3677472,52.5200,13.4050,34,0);
INSERT INTO localita VALUES(9202,NULL,NULL,'DE','Monaco di Baviera',0,0,'Munich','80331',1488202,48.1351,11.5820,519,0);
INSERT INTO localita VALUES(9301,NULL,NULL,'ES','Madrid',0,0,'Madrid','28001',3305408,40.4168,-3.7038,667,0);
INSERT INTO localita VALUES(9302,NULL,NULL,'ES','Barcellona',1,0,'Barcelona','08001',1636193,41.3874,2.1686,12,0);
INSERT INTO localita VALUES(9401,NULL,NULL,'US','New York',1,0,'New York','10001',8335897,40.7128,-74.0060,10,0);
INSERT INTO localita VALUES(9501,NULL,NULL,'JP','Tokyo',1,0,'Tokyo','100-0001',13960000,35.6762,139.6503,40,0);
INSERT INTO localita VALUES(9601,NULL,NULL,'BR','Rio de Janeiro',1,0,'Rio de Janeiro','20000-000',6211223,-22.9068,-43.1729,5,0);
INSERT INTO localita VALUES(9701,NULL,NULL,'AU','Sydney',1,0,'Sydney','2000',5312163,-33.8688,151.2093,58,0);
INSERT INTO localita VALUES(9801,NULL,NULL,'EG','Il Cairo',0,0,'Cairo','11511',9539673,30.0444,31.2357,23,0);
-- sea areas: pseudo-localities with rid 'SEA' and tipo 1 (out of the nearest-place lookup)
INSERT INTO localita VALUES(8001,NULL,'SEA','IT','Mar Ligure',0,0,'Ligurian Sea','',0,43.9000,9.0000,0,1);
INSERT INTO localita VALUES(8002,NULL,'SEA','IT','Mar Tirreno Centrale',0,0,'Central Tyrrhenian Sea','',0,41.0000,12.0000,0,1);
INSERT INTO localita VALUES(8003,NULL,'SEA','IT','Mar Tirreno Meridionale',0,0,'Southern Tyrrhenian Sea','',0,39.5000,13.8000,0,1);
INSERT INTO localita VALUES(8004,NULL,'SEA','IT','Mar Adriatico Centrale',0,0,'Central Adriatic Sea','',0,42.8000,14.5000,0,1);
INSERT INTO localita VALUES(8005,NULL,'SEA','FR','Golfo del Leone',0,0,'Gulf of Lion','',0,42.9000,4.0000,0,1);

-- mari (type 2): _id, nome, lid (its sea pseudo-locality)
INSERT INTO mari VALUES(201,'Mar Ligure',8001);
INSERT INTO mari VALUES(202,'Mar Tirreno Centrale',8002);
INSERT INTO mari VALUES(203,'Mar Tirreno Meridionale',8003);
INSERT INTO mari VALUES(204,'Mar Adriatico Centrale',8004);
INSERT INTO mari VALUES(205,'Golfo del Leone',8005);

-- surf_spot (type 3): _id, nome, lid (the seaside locality)
INSERT INTO surf_spot VALUES(301,'Fregene',5914);
INSERT INTO surf_spot VALUES(302,'Sabaudia Lungomare',5927);
INSERT INTO surf_spot VALUES(303,'Mondello',6201);
INSERT INTO surf_spot VALUES(304,'Barceloneta',9302);

-- neve (type 4): _id, lid (the public id of the snow place), nome
INSERT INTO neve VALUES(401,3481,'Livigno');
INSERT INTO neve VALUES(402,1346,'Campo Felice');
INSERT INTO neve VALUES(403,118,'Courmayeur');
INSERT INTO neve VALUES(404,2256,'Madonna di Campiglio');

-- strade (type 5), tratti (type 6), caselli (type 7)
INSERT INTO strade VALUES(1,'A1','Milano-Napoli');
INSERT INTO strade VALUES(12,'A12','Genova-Rosignano');
INSERT INTO strade VALUES(14,'A14','Bologna-Taranto');
INSERT INTO strade VALUES(24,'A24','Roma-Teramo');
INSERT INTO tratti VALUES(611,1,'Milano-Bologna');
INSERT INTO tratti VALUES(612,1,'Firenze-Roma');
INSERT INTO tratti VALUES(613,1,'Roma-Napoli');
INSERT INTO tratti VALUES(621,12,'Genova-Sestri Levante');
INSERT INTO tratti VALUES(641,14,'Bologna-Ancona');
INSERT INTO tratti VALUES(651,24,'Roma-L''Aquila');
INSERT INTO tratti VALUES(652,24,'L''Aquila-Teramo');
INSERT INTO caselli VALUES(701,611,'Milano Sud');
INSERT INTO caselli VALUES(702,611,'Lodi');
INSERT INTO caselli VALUES(703,611,'Parma');
INSERT INTO caselli VALUES(704,612,'Firenze Sud');
INSERT INTO caselli VALUES(705,612,'Arezzo');
INSERT INTO caselli VALUES(706,612,'Roma Nord');
INSERT INTO caselli VALUES(707,613,'Roma Sud');
INSERT INTO caselli VALUES(708,613,'Frosinone');
INSERT INTO caselli VALUES(709,613,'Napoli Nord');
INSERT INTO caselli VALUES(710,621,'Genova Nervi');
INSERT INTO caselli VALUES(711,621,'Rapallo');
INSERT INTO caselli VALUES(712,621,'Sestri Levante');
INSERT INTO caselli VALUES(713,641,'Bologna San Lazzaro');
INSERT INTO caselli VALUES(714,641,'Rimini Nord');
INSERT INTO caselli VALUES(715,641,'Ancona Nord');
INSERT INTO caselli VALUES(716,651,'Roma Est');
INSERT INTO caselli VALUES(717,651,'Tivoli');
INSERT INTO caselli VALUES(718,651,'L''Aquila Ovest');
INSERT INTO caselli VALUES(719,652,'L''Aquila Est');
INSERT INTO caselli VALUES(720,652,'Assergi');
INSERT INTO caselli VALUES(721,652,'Teramo');
COMMIT;
