/*TODO
@name:		20261210100000_alterTable_venta.sql
@release:	2.0
@date:		2026-12-01
@author:	dbsubversion
@summary:	Agrega la fecha a las ventas
@objects:	venta
@END*/
alter table venta add fecha date;
--@Undo
/*
@name:		20261210100000_alterTable_venta.sql
@release:	2.0
@date:		2026-12-01
@author:	dbsubversion
@summary:	Agrega la fecha a las ventas
@objects:	venta
@END*/
alter table venta drop column fecha;
