/* Names that SAP BW generates for the tables and fields of its objects. Both macros return an
   expression (for a data step or PROC SQL) over a column or a quoted literal.
   Tables: prefix /BI0/ for delivered objects (name starting with 0), /BIC/ for customer
   objects, or the object's own namespace (/ABC/NAME); then a type letter (F fact, E compressed
   fact, D dimension, A ODS object, P master data, T texts, S SIDs) and the object name, where
   InfoObjects (iobj=Y) drop their leading 0. */
%macro rsdgetname(object, tabtype, iobj=N);
  %local name;
  %if %upcase(&iobj) = Y %then %let name = substr(&object, 2);
  %else %let name = &object;
  ifc(char(&object, 1) = '/',
      cats('/', scan(&object, 1, '/'), '/', &tabtype, scan(&object, 2, '/')),
      ifc(char(&object, 1) = '0', cats('/BI0/', &tabtype, &name), cats('/BIC/', &tabtype, &object)))
%mend rsdgetname;

/* Field that holds an InfoObject in BW tables: without the leading 0 for delivered objects,
   with /BIC/ for customer objects, as it is for namespaced ones. */
%macro rsdgetfield(iobjnm);
  ifc(char(&iobjnm, 1) = '0', substr(&iobjnm, 2),
      ifc(char(&iobjnm, 1) = '/', &iobjnm, cats('/BIC/', &iobjnm)))
%mend rsdgetfield;
