/*TODO
@name:		20261203100000_insert_cliente.sql
@release:	1.0
@date:		2026-12-01
@author:	dbsubversion
@summary:	Agrega los clientes iniciales
@objects:	cliente
@END*/
insert into cliente(id, nombre) values(1, 'Mostrador');
insert into cliente(id, nombre) values(2, 'Mayoreo');
--@Undo
/*
@name:		20261203100000_insert_cliente.sql
@release:	1.0
@date:		2026-12-01
@author:	dbsubversion
@summary:	Agrega los clientes iniciales
@objects:	cliente
@END*/
delete from cliente where id in (1, 2);
